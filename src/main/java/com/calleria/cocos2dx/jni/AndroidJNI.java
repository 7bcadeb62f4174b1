/*
 * Bridges a Cocos2d-x game and the Android platform through static methods that native code calls,
 * plus native callbacks that report results back into the game. Most entry points post their work
 * to the UI thread through Cocos2dxActivity.me, ask for storage or microphone permission where
 * needed, and only act inside the permission listener when the matching request code comes back
 * granted. Files are exchanged by name relative to the app's internal files directory: downloads,
 * screenshots, recordings and images to print or share all live there. Static fields hold state
 * that later calls depend on, such as the active recorder and player and the last purchase id.
 */
package com.calleria.cocos2dx.jni;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.print.PrintHelper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aispermission.PermissionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.cocos2dx.lib.AISActivity;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.AISGeneral;
import org.cocos2dx.lib.AISMultiLanguage;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.R;

public class AndroidJNI {
	/**
	 * Request codes passed to startActivityForResult, so the activity can tell camera, gallery and
	 * share results apart.
	 */
	public static final int PICK_PICTURE = 110;
	public static final int SHARE_IMAGE_REQUEST = 1111;
	public static final int TAKE_PICTURE = 115;

	/**
	 * Shared between StartRecording and StopRecording; null whenever no recording is in progress.
	 */
	protected static MediaRecorder mRecorder;
	/**
	 * At most one player is kept: playRecording releases the previous one before replacing it, and
	 * stopPlaying releases it and sets it back to null.
	 */
	private static MediaPlayer mediaPlayer;
	/**
	 * Filled in by AndroidPurchaseInApp after it strips the consumable prefix from the id it
	 * receives.
	 */
	static boolean isConsumable;
	static String inAppId;

	/**
	 * Absolute path the camera was asked to write to, set just before the capture intent starts.
	 */
	public static String imageFilePath;
	/**
	 * Base URLs for video downloads; the file name is appended to whichever base doInBackground
	 * picks.
	 */
	static String LiveURL = "http://www.videohost.example/images/video/";
	static String LocalURL = "http://192.168.10.11:8989/images/VideoAndAudio/nurseryrhymesforkids/";
	/* DOWN LOAD VIDEO PART */

	static String filename = null;

	/**
	 * Downloads one named file into the internal files directory while a modal progress dialog
	 * shows the percentage. Every failure path calls cancel(true), so AsyncTask runs onCancelled
	 * instead of onPostExecute, and the game is told about success only after a full download.
	 */
	public static class DownloadFileFromURL extends AsyncTask<String, String, String> {

		ProgressDialog pDialog;
		TextView tv_progress;
		TextView tv_message;
		SeekBar seekbar;

		/**
		 * Absolute target path, built in doInBackground from the files directory and the requested
		 * name.
		 */
		String saveLocation;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can't be cancelled, so it only goes away when the task finishes or is
			// cancelled.
			pDialog = new ProgressDialog(Cocos2dxActivity.me);
			pDialog.setCancelable(false);
			pDialog.show();
			pDialog.setContentView(R.layout.dialog_progress);
			WindowManager.LayoutParams params = pDialog.getWindow().getAttributes();
			int[] screenSize = new AISCommon(Cocos2dxActivity.me).getScreenSizeInPixels();
			int width = screenSize[0];
			// Makes the dialog five sixths of the screen width; for a 1080-pixel-wide screen it is
			// 1080 - 180 = 900 pixels.
			params.width = width - width / 6;
			pDialog.getWindow().setAttributes(params);

			seekbar = pDialog.findViewById(R.id.seekBar);
			seekbar.setMax(100);
			seekbar.setEnabled(false);
			tv_progress = pDialog.findViewById(R.id.tv_Progress);
			tv_message = pDialog.findViewById(R.id.tv_message);
			tv_message.setText("Downloading ...");

		}

		@Override
		protected String doInBackground(String... f_url) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			// Stored in the shared static field so that onPostExecute can report the same name to
			// native code.
			filename = f_url[0];
			Log.e("File name", filename);
			try {
				File fdir = new File(Cocos2dxActivity.me.getFilesDir(), "");
				fdir.mkdirs();
				saveLocation = fdir.getAbsolutePath() + File.separator + filename;
				Log.e("SAVE LOCATION", "PATH : " + saveLocation);
				String urlString = LiveURL;
				// When AISGeneral.isAisStoreInstalled returns true, the LocalURL base replaces
				// LiveURL.
				if (AISGeneral.isAisStoreInstalled(Cocos2dxActivity.me)) {
					urlString = LocalURL;
				}
				
				URL url = new URL(urlString + filename);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e("HttpURLConnection",
							"HttpURLConnection Not OK" + " : " + connection.getResponseCode());
					// Cancelling here keeps onPostExecute, and with it the success callback, from
					// running.
					cancel(true);
					return null;
				}
				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int lengthOfFile = connection.getContentLength();
				// download the file
				input = connection.getInputStream();

				// Any existing file with the same name is overwritten.
				output = new FileOutputStream(saveLocation);
				byte data[] = new byte[1024 * 10];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// Progress is only published when the server sent a length; for 500000 of
					// 2000000 bytes it sends "25". Because total is a long, total * 100 can't
					// overflow an int.
					if (lengthOfFile > 0)
						publishProgress("" + (int) (total * 100 / lengthOfFile));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a failed connect or write, ends in cancellation and
				// leaves whatever bytes were written in place.
				cancel(true);
			} finally {
				// Runs on every path, so both streams are closed and the connection is dropped
				// even after a failure.
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException e) {
					e.printStackTrace();
					cancel(true);
				}

				if (connection != null)
					connection.disconnect();
			}
			// The result is never used; success and failure are signalled only by whether the task
			// was cancelled.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Runs on the UI thread and turns the published text back into a number for the seek
			// bar.
			tv_progress.setText(progress[0] + "%");
			seekbar.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("CANCELED", "CANCELED");
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}

		@SuppressLint("NewApi")
		@Override
		protected void onCancelled(String result) {
			// The default onCancelled(result) calls onCancelled(), so both overrides may run; the
			// isShowing checks keep the dialog from being dismissed twice.
			super.onCancelled(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			Log.e("CANCELED", "CANCELED");
		}

		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Reached only when the task was not cancelled, so the file is fully written at
			// saveLocation.
			AndroidJNI.downloadVideoSuccess(filename);
		}
	}

	// Download video from URL
	public static void downloadVideoFromURL(final String name) {

		// Storage permission uses request code 9. If permission is denied, nothing is downloaded
		// and no callback is made.
		PermissionUtils.requestPermission(Cocos2dxActivity.me, 9,
				AISMultiLanguage.getInstance(Cocos2dxActivity.me).getStorageRationaleMessage(),
				new PermissionUtils.OnRequestedPermissionListener() {
					@Override
					public void onPermissionResult(int requestCode, boolean isPermissionGranted) {
						if (requestCode == 9 && isPermissionGranted) {
							Log.e("Video URL", "-->" + name);
							Cocos2dxActivity.me.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// AsyncTask instances run only once, so a new task is created
									// for each download.
									new DownloadFileFromURL().execute(name);
								}
							});
						}
					}
				});

	}

	// Purchase in APP
	public static void AndroidPurchaseInApp(final String iabid) {
		// Parses a prefixed product id and starts a purchase on the UI thread. For example
		// "Yescom.app.item" becomes the consumable id "com.app.item", "Nocom.app.item" becomes a
		// non-consumable "com.app.item", and any other id is passed on unchanged as
		// non-consumable.
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				inAppId = iabid;
				isConsumable = false;
				Log.e("AndroidPurchaseInApp", "-->" + iabid);

				// The "Yes" test comes first; the match ignores case, and only the prefix length
				// is removed.
				if (iabid.substring(0, 3).equalsIgnoreCase("Yes")) {
					isConsumable = true;
					inAppId = iabid.substring(3);
				} else if (iabid.substring(0, 2).equalsIgnoreCase("No")) {
					isConsumable = false;
					inAppId = iabid.substring(2);
				}
				Cocos2dxActivity.purchaseProduct(inAppId, isConsumable);
			}

		});
	}

	/**
	 * Declared native: these bodies come from the loaded native library, and Java calls them to
	 * push events and results into the game.
	 */
	public native static void AdColonyVideoShown();

	public native static void isAdColonyAdAvailable();

	/**
	 * Printing through PrintHelper needs API level 19 (KitKat) or later.
	 */
	public static boolean isPrinterSupports() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
	
	public static boolean isInternetConnected() {
		ConnectivityManager cm = (ConnectivityManager) Cocos2dxActivity.me.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Returns true while connecting as well as when connected, and false when there is no
		// active network.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	public native static void ImageCaptured();

	public native static void ScaleMyView(String string);

	public native static void downloadVideoSuccess(String fileName);

	public native static void saveShareCallback();

	/*****
	 * Set Sound ON OFF
	 *******/
	public native static void setSoundOnOff(String soundOnOff);

	public native static String getSoundOnOff();

	/*****
	 * Get Pause ON OFF
	 *******/
	public native static String getPauseOnOff();

	public native static void changeView(String name);

	public native static void changeViewLevel();

	public native static void changeView();

	public native static void CamaraCallback();

	public native static void getImageCallback(String imgpath);
	
	/**
	 * Runs the activity's restore flow on the UI thread.
	 */
	public static void restorePurchase() {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Cocos2dxActivity.restorePurchase();
			}
		});
	}

	/**
	 * Loads a file from the internal files directory by name and sends it to the system print
	 * dialog once decoding finishes. A failed load is only logged, so nothing is printed and no
	 * callback reaches the game.
	 */
	public static void printImage(final String fileName) {
		Log.e("Print", "onLoadingStarted: " + fileName);
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ImageLoader.getInstance().loadImage("file://"+new File(Cocos2dxActivity.me.getFilesDir(),fileName).getAbsolutePath(),
				        new ImageLoadingListener() {
				            @Override
				            public void onLoadingStarted(String imageUri, View view) {
				                Log.e("Print", "onLoadingStarted");
				            }

				            @Override
				            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				                Log.e("Print", "onLoadingFailed");
				            }

				            @Override
				            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				                Log.e("Print", "onLoadingComplete");
				                // Fit mode scales the whole bitmap onto the page without cropping
				                // it.
				                PrintHelper photoPrinter = new PrintHelper(Cocos2dxActivity.me);
						        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
						        
						        photoPrinter.printBitmap("Print Image", loadedImage);
				            }

				            @Override
				            public void onLoadingCancelled(String imageUri, View view) {

				            }
				        });
			}
		});
	}

	/*****
	 * Get Image from Camera OR Gallery
	 *******/
	public static void getImage(final String option) {
		Log.e("getImage", option);
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Both sources need storage permission (request code 9). An option other than
				// "camera" or "gallery" does nothing.
				PermissionUtils.requestPermission(Cocos2dxActivity.me, 9,
						AISMultiLanguage.getInstance(Cocos2dxActivity.me).getStorageRationaleMessage(),
						new PermissionUtils.OnRequestedPermissionListener() {
							@Override
							public void onPermissionResult(int requestCode, boolean isPermissionGranted) {
								if (requestCode == 9 && isPermissionGranted) {

									if (option.equalsIgnoreCase("camera")) {
										try {
											Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											// A fixed name on external storage is reused for every
											// capture, so an older capture is deleted first.
											File photoFile = new File(Environment.getExternalStorageDirectory(), "Image.jpg");
											if (photoFile != null && photoFile.exists()) {
												photoFile.delete();
											}
											imageFilePath = photoFile.getAbsolutePath();
											// With EXTRA_OUTPUT the camera writes the full image
											// to this path; the TAKE_PICTURE result tells the
											// activity to read it from imageFilePath.
											intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
											Cocos2dxActivity.me.startActivityForResult(intent, TAKE_PICTURE);
										} catch (Exception e) {
											e.printStackTrace();
											Log.i("TAG", "Unable to launch camera: " + e);
										}
									} else if (option.equalsIgnoreCase("gallery")) {
										// Lets the user pick any image type through a chooser; the
										// pick comes back under PICK_PICTURE.
										Intent intent = new Intent();
										intent.setType("image/*");
										intent.setAction(Intent.ACTION_GET_CONTENT);
										try {
											intent.putExtra("return-data", true);
											Cocos2dxActivity.me.startActivityForResult(Intent.createChooser(intent, "Complete action using"),
													PICK_PICTURE);
										} catch (ActivityNotFoundException e) {
											e.printStackTrace();
										}
									}
								}

							}
						});
			}
		});
	}

	public static void takeScreenshot() {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The renderer takes the screenshot and returns the bitmap through this listener.
				Cocos2dxActivity.renderer.takeScreenshot(new Cocos2dxRenderer.ScreenshotListener() {

					@Override
					public void onScreenshotTaken(Bitmap bitmap) {
						if (bitmap != null) {
							try {
								// The screenshot is always written to temp.png in the files
								// directory, replacing any earlier one, and is then handed to the
								// share-or-save flow by that name.
								File file = new File(Cocos2dxActivity.me.getFilesDir(), "temp.png");
								if (file.exists()) {
									file.delete();
								}
								FileOutputStream out = new FileOutputStream(file);
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
								out.flush();
								out.close();
								AndroidJNI.SaveImageAndroidJNI("temp.png");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(Cocos2dxActivity.me, "Screenshot not taken", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	public static void rateThisApp() {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String linkToOpen = null;
				// The store code picks one of two rate-link string resources, each followed by the
				// package name. Any other code leaves linkToOpen null, and no page opens.
				if (Cocos2dxActivity.myStore.equals("3")) {
					linkToOpen = Cocos2dxActivity.me.getString(R.string.rate_app_amazon) + Cocos2dxActivity.me.getPackageName();
				} else if (Cocos2dxActivity.myStore.equals("2")) {
					// Rate app on PlayStore
					linkToOpen = Cocos2dxActivity.me.getString(R.string.rate_app_play) + Cocos2dxActivity.me.getPackageName();
				}

				if (linkToOpen != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(linkToOpen));
					Cocos2dxActivity.me.startActivity(intent);
				}
			}
		});
	}

	/*****
	 * Share image or save it to gallery
	 ******/
	public static void SaveImageAndroidJNI(final String fileName) {
		Log.e("SaveImageAndroidJNI", "SaveImageAndroidJNI");
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			public void run() {
				// Offers Share or Save to gallery for a file in the internal files directory. Each
				// path that does not start the share chooser ends by calling saveShareCallback:
				// permission denied, dialog cancelled, copy failure and successful save.
				PermissionUtils.requestPermission(Cocos2dxActivity.me, 9,
						AISMultiLanguage.getInstance(Cocos2dxActivity.me).getStorageRationaleMessage(),
						new PermissionUtils.OnRequestedPermissionListener() {
							@Override
							public void onPermissionResult(int requestCode, boolean isPermissionGranted) {
								if (requestCode == 9 && isPermissionGranted) {
									final CharSequence[] items = {
											Cocos2dxActivity.share, Cocos2dxActivity.savetogallery
									};

									AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.me);
									builder.setTitle(Cocos2dxActivity.chooseoption);

									builder.setItems(items, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int item) {
											// Item 0 is share and item 1 is save, matching the
											// order of the items array.
											if (item == 0) {

												File selectedFile = new File(Cocos2dxActivity.me.getFilesDir().getAbsolutePath(), fileName);
												// The image is copied to a fixed Image.png on
												// external storage so that the shared file Uri
												// points outside the app's private directory. Any
												// earlier copy is removed first.
												File file = new File(Environment.getExternalStorageDirectory(), "Image.png");

												if (file != null && file.exists()) {
													file.delete();
												}
												try {
													AndroidJNI.copy(selectedFile, file);
												} catch (IOException e) {
													e.printStackTrace();
													AndroidJNI.saveShareCallback();
													return;
												}

												Intent i = new Intent();
												i.setAction(Intent.ACTION_SEND);
												i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
												i.setType("image/*");
												Cocos2dxActivity.me.startActivityForResult(Intent.createChooser(i, Cocos2dxActivity.share), SHARE_IMAGE_REQUEST);
											} else if (item == 1) {
												Log.e("Save", "Save");

												// The gallery copy goes into a folder named after
												// the app, with a timestamp in the file name. An app
												// named "Rhymes" saving at 1700000000000 ms gets
												// Rhymes/Rhymes_1700000000000.png.
												String fName = AISGeneral.getAppName(Cocos2dxActivity.me);
												File selectedFile = new File(Cocos2dxActivity.me.getFilesDir().getAbsolutePath(), fileName);
												File file = new File(Environment.getExternalStorageDirectory(), fName);
												file.mkdirs();
												// File to store image
												File to = new File(file,
														fName + "_" + Calendar.getInstance().getTimeInMillis() + ".png");

												try {
													AndroidJNI.copy(selectedFile, to);
												} catch (IOException e) {
													e.printStackTrace();
													AndroidJNI.saveShareCallback();
													return;
												}

												Log.e("Saved Path", to.getAbsolutePath());

												// The game is notified once the copy succeeds,
												// without waiting for the media scan.
												AndroidJNI.saveShareCallback();

												// Scanning registers the new file with the media
												// store so it appears in the gallery. The callback
												// is not guaranteed to run on the UI thread, so the
												// toast is posted through runOnUiThread.
												MediaScannerConnection.scanFile(Cocos2dxActivity.me, new String[] {
													to.getPath()
												}, new String[] {
													"image/*"
												}, new MediaScannerConnection.OnScanCompletedListener() {
													public void onScanCompleted(String path, Uri uri) {
														Cocos2dxActivity.me.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																Toast.makeText(Cocos2dxActivity.me, Cocos2dxActivity.imagesavedsuccessfully, Toast.LENGTH_SHORT)
																		.show();
															}
														});
													}
												});
											}
										}
									});
									// Dismissing the dialog without choosing an item still sends
									// the callback, so the game is never left waiting.
									builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface dialog) {
											AndroidJNI.saveShareCallback();
										}
									});
									builder.show();

								} else {
									AndroidJNI.saveShareCallback();
								}
							}
						});
			}
		});
	}

	/**
	 * Copies a file from the internal files directory into the app-named folder on external
	 * storage, the same way as the save item in SaveImageAndroidJNI but without asking first.
	 * saveShareCallback is called on success, on copy failure and when permission is denied.
	 */
	public static void SaveImageToGallery(final String fileName) {
		Log.e("Save", "Save");
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PermissionUtils.requestPermission(Cocos2dxActivity.me, 9,
						AISMultiLanguage.getInstance(Cocos2dxActivity.me).getStorageRationaleMessage(),
						new PermissionUtils.OnRequestedPermissionListener() {
							@Override
							public void onPermissionResult(int requestCode, boolean isPermissionGranted) {
								if (requestCode == 9 && isPermissionGranted) {
									String fName = AISGeneral.getAppName(Cocos2dxActivity.me);
									File selectedFile = new File(Cocos2dxActivity.me.getFilesDir().getAbsolutePath(), fileName);

									File file = new File(Environment.getExternalStorageDirectory(), fName);
									file.mkdirs();
									// File to store image
									File to = new File(file, fName + "_" + Calendar.getInstance().getTimeInMillis() + ".png");

									try {
										AndroidJNI.copy(selectedFile, to);
									} catch (IOException e) {
										e.printStackTrace();
										AndroidJNI.saveShareCallback();
										return;
									}

									AndroidJNI.saveShareCallback();

									MediaScannerConnection.scanFile(Cocos2dxActivity.me, new String[] {
										to.getPath()
									}, new String[] {
										"image/*"
									}, new MediaScannerConnection.OnScanCompletedListener() {

										public void onScanCompleted(String path, Uri uri) {
											Cocos2dxActivity.me.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(Cocos2dxActivity.me, Cocos2dxActivity.imagesavedsuccessfully, Toast.LENGTH_SHORT).show();
												}
											});
										}
									});

								} else {
									AndroidJNI.saveShareCallback();
								}
							}
						});

			}
		});
	}

	/*****
	 * Save Bitmap to path
	 ******/
	public static boolean saveBitmapToPath(Bitmap bm, String path) {
		// Writes the bitmap as PNG to an absolute path. It returns true once the stream has been
		// closed, and false if opening or closing the file throws an IOException.
		OutputStream outStream = null;
		boolean saveImg = false;
		try {
			outStream = new FileOutputStream(path);
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.close();
			saveImg = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return saveImg;
	}
	
	/**
	 * Copies src to dst byte for byte, replacing dst. Try-with-resources closes both streams even
	 * when a read or write throws, and the IOException reaches the caller.
	 */
	public static void copy(File src, File dst) throws IOException {
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of file, which ends the loop.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}

	}

	/**
	 * Deletes everything inside the directory at path, depth first, so each subdirectory is
	 * emptied before it is deleted. The directory itself is kept.
	 */
	public static void deleteFolder(String path) {
		File dir = new File(path);
		for (String file : dir.list()) {
			File f = new File(dir.getPath(), file);
			if (f.isDirectory()) {
				deleteFolder(f.getPath());
			}
			f.delete();
		}
	}

	/**
	 * Deletes one file by name from the internal files directory; a missing file is ignored.
	 */
	public static void deleteFile(final String fileName) {
		Log.e("deleteFile", "deleteFile: " + fileName);
		File file = new File(Cocos2dxActivity.me.getFilesDir(), fileName);
		if (file.exists()) {
			file.delete();
		}

	}

	/**
	 * Empties the whole internal files directory, which removes downloads, recordings, the
	 * screenshot temp file and any other stored files.
	 */
	public static void ClearCache() {
		deleteFolder(Cocos2dxActivity.me.getFilesDir().toString());
	}

	private static native void InAppPurchased(String purchasedId);

	/*****
	 * * Purchase Product
	 *******/
	public static void purchaseResponse(String purchasedId, boolean consumable) {
		// Puts the consumable flag back as a "YES" or "NO" prefix, the same kind of prefix
		// AndroidPurchaseInApp strips from incoming ids.
		if (consumable) {
			InAppPurchased("YES" + purchasedId);
		} else {
			InAppPurchased("NO" + purchasedId);
		}
		// Any product id containing ".all", ".ads" or ".version" also hides ads.
		if (purchasedId.contains(".all") || purchasedId.contains(".ads") || purchasedId.contains(".version")) {
			AISActivity.hideAd();
		}

	}

	/**
	 * Forwards the id unchanged, with no consumable prefix.
	 */
	public static void purchaseMessage(String purchasedId) {
		Log.e("InAppPurchaseMessage", "-->" + purchasedId);
		InAppPurchased(purchasedId);
	}

	/**
	 * Records from the microphone into a 3GPP file with this name in the internal files directory.
	 * Microphone permission uses request code 5, and if it is denied nothing happens.
	 */
	public static void StartRecording(final String filename) {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PermissionUtils.requestPermission(Cocos2dxActivity.me, 5,
						AISMultiLanguage.getInstance(Cocos2dxActivity.me).getMicrophoneRationaleMessage(),
						new PermissionUtils.OnRequestedPermissionListener() {
							@Override
							public void onPermissionResult(int requestCode, boolean isPermissionGranted) {
								if (requestCode == 5 && isPermissionGranted) {
									// MediaRecorder needs this order: source, then output format,
									// then file and encoder, and only then prepare and start.
									mRecorder = new MediaRecorder();
									mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
									mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
									mRecorder.setOutputFile(new File(Cocos2dxActivity.me.getFilesDir(), filename).getAbsolutePath());
									mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
									try {
										mRecorder.prepare();
										mRecorder.start();
										Log.e("Start REcording With", "Success");
									} catch (IOException e) {
										Log.e("Start REcording With", "prepare() failed");
										// Releasing and clearing the field after a failed prepare
										// makes a later StopRecording do nothing.
										mRecorder.release();
										mRecorder = null;
									}
								}
							}
						});
			}
		});

	}

	/**
	 * Stops and releases the active recorder on the UI thread; when no recording is active it does
	 * nothing.
	 */
	public static void StopRecording() {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mRecorder != null) {
					mRecorder.stop();
					mRecorder.release();
					mRecorder = null;
				}
			}
		});

	}

	/**
	 * Plays a file with this name from the internal files directory. Any earlier player is
	 * released first so only one plays at a time, and errors such as a missing file are only
	 * printed.
	 */
	public static void playRecording(final String filename) {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mediaPlayer != null)
						mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(new File(Cocos2dxActivity.me.getFilesDir(), filename).getAbsolutePath());
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Unlike most methods here, this runs on the caller's thread. Clearing the field makes
	 * repeated calls harmless.
	 */
	public static void stopPlaying() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Vibrates the device for the given number of milliseconds, using the system vibrator service
	 * on the UI thread.
	 */
	public static void device_vibrate(final int milliseconds) {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Vibrator v = (Vibrator) Cocos2dxActivity.me.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(milliseconds);
				Log.v("device_vibrate", "device_vibrate");
			}
		});
	}
}
