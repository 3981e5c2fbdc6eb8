/*
 * Gathers app helpers for exporting data to an .xls sheet, opening the gallery and camera,
 * building dialogs, working with a SQLite database through YsDBHelper, and uploading and
 * downloading over HTTP. Export, upload and download work runs on AsyncTask threads, and results
 * come back on the main thread through MyUpLoadImage.finnshUpdate or MyDownLoadFile.fileHavdDown.
 * The four upload methods that take a Bundle hand that same Bundle back with the server reply
 * stored under RESPONSE_DATA. They show the shared static progressDialog when the bundle's
 * "dialog" flag is true and dismiss it after the callback. Each database helper opens its own
 * connection through YsDBHelper and closes it before returning.
 */
package com.dl.ys_android_tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.my.dialog.MyProgressDialog;
import com.my.util.MyTools;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

@SuppressLint({ "SdCardPath", "InflateParams" })
public class YsTools {

	// Progress dialog for writeExcel. It is built on the first export from mContext and reused by
	// later exports of this instance.
	private Dialog mDialog;

	// ProgressBar inside mDialog. Its maximum is reset for each export and it is advanced from
	// onProgressUpdate.
	private ProgressBar mBar;

	// Context used to build the export dialog and to show the result toast.
	private Context mContext;

	public YsTools(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * 导出数据到excel表格
	 * 
	 * @param ms
	 *            数据
	 * @param excelName
	 *            excel表格名
	 * @param savePath
	 *            保存路径
	 */
	public void writeExcel(final List<Map<String, String>> ms, final String excelName, final String savePath) {
		// Built once per YsTools instance, so the progressBar1 lookup below runs against the same
		// inflated dialog_progress view on every call.
		if (mDialog == null) {
			mDialog = createMyProDialog(mContext);
		}
		mBar = (ProgressBar) mDialog.findViewById(R.id.progressBar1);
		// The maximum equals the number of maps, matching publishProgress(i+1), so the bar fills
		// after the last map. For example, three maps report 1, 2, 3 out of 3.
		mBar.setMax(ms.size());
		mDialog.show();
		/** 1.设置异步获取数据进度条显示进度，并且导出数据，产生excel表格 */
		new AsyncTask<List<Map<String, String>>, Integer, Integer>() {

			@SuppressWarnings("deprecation")
			@Override
			protected Integer doInBackground(List<Map<String, String>>... params) {

				/** 2.1产生工作簿对象 */
				HSSFWorkbook wb = new HSSFWorkbook();

				/** 2.2产生工作表对象 */
				Sheet sheet1 = wb.createSheet("location");

				/** 3.1创建行，0表示第一行 */
				Row row = sheet1.createRow(0);

				/** 3.2创建单元格，并设置值表头 */
				row.createCell(3).setCellValue("测设表");

				// Column headers come from the key order of the first map, so an empty list throws
				// here. Every later map is read only by these keys, so any key that appears only
				// in later maps is not exported. Iteration order of the first map decides the
				// column order.
				String[] title = new String[params[0].get(0).size()];
				for (int i = 0; i < params[0].size(); i++) {
					if (i == 0) {
						// Layout: row 0 holds the title cell in column 3, row 1 holds the headers,
						// and map i goes to row i+2. The first map therefore lands in row 2 and
						// the fifth in row 6.
						row = sheet1.createRow(i+1);
						int j = 0;
						for (Map.Entry<String, String> entry : params[0].get(i).entrySet()) {
							title[j] = entry.getKey();
							row.createCell(j).setCellValue(title[j]);
							j++;
						}
					}
					row = sheet1.createRow(i + 2);
					for(int x = 0;x<title.length;x++){
						row.createCell(x).setCellValue(params[0].get(i).get(title[x]));
					}
					// Runs on the worker thread; onProgressUpdate receives the count of maps
					// written so far on the main thread.
					publishProgress(i+1);
				}
				// 创建一个文件
				// The name is joined straight onto savePath, so savePath needs a trailing
				// separator. For example "/sdcard/out/" plus "a" gives "/sdcard/out/a.xls".
				try (FileOutputStream out = new FileOutputStream(savePath + excelName + ".xls")) {
					// 输出
					wb.write(out);
				} catch (IOException e) {
					System.out.println(e.toString());
					return null;
				} catch (Exception e) {
					System.out.println(e.toString());
					return null;
				}
				// A write error returns null, so onPostExecute tells it from success.
				return params[0].size();
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
					// Runs on the main thread after doInBackground returns, so the dialog stays up
					// until the file is written or the write fails.
					Toast.makeText(mContext, result == null ? "导出excel表格失败" : "导出excel表格成功", Toast.LENGTH_LONG).show();
				mDialog.dismiss();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				// values[0] is the number of maps written, so it never exceeds the maximum set
				// before execute.
				mBar.setProgress(values[0]);
			}

		}.execute(ms);
	}

	/**
	 * 打开系统相册
	 * 
	 * @param REQUEST_CODE
	 * @param activity
	 */
	public static void imageFromGallery(int REQUEST_CODE, Activity activity) {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Restricts the picker to image MIME types. The chosen item comes back in the caller's
		// onActivityResult under REQUEST_CODE.
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为REQUEST_CODE
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 打开系统相机
	 * 
	 * @param REQUEST_CODE
	 * @param activity
	 */
	public static void imageFromCamera(String imagePath, String imageName, Activity activity, int REQUEST_CODE) {
		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后的照片存储的路径
		intent.putExtra("return-data", true);
		// The photo target is imagePath/imageName, passed as EXTRA_OUTPUT so the camera app writes
		// the full image there. After onActivityResult the caller reads the picture from that same
		// path.
		File tempFile = new File(imagePath, imageName);
		Uri imageUri = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		// 开启一个带有返回值的Activity，请求码为REQUEST_CODE
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 自定义对话框
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createMyProDialog(Context context) {
		// Same as createBaseDialog with the dialog_progress layout fixed; writeExcel relies on
		// that layout containing progressBar1.
		Dialog selectorDialog = new Dialog(context, R.style.selectorDialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.dialog_progress, null);
		selectorDialog.setContentView(root);
		return selectorDialog;
	}

	/**
	 * 自定义对话框
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createBaseDialog(Context context, int layId) {
		// The layout is inflated with no parent and set as the whole content of a dialog styled
		// with selectorDialog.
		Dialog selectorDialog = new Dialog(context, R.style.selectorDialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(layId, null);
		selectorDialog.setContentView(root);
		return selectorDialog;
	}

	// This is shared by all callers. It is built again when a showProgressDialog call comes from
	// another context than the one it was built with, and reused otherwise.
	public static MyProgressDialog progressDialog;

	private static MyProgressDialog createProgressDialog(Context context) {
		// Compares the dialog's base context with the given one by identity, so a call from
		// another Activity builds a fresh dialog. The cast requires getContext() to return a
		// ContextWrapper, otherwise a ClassCastException is thrown.
		if (null == progressDialog || ((ContextWrapper) progressDialog.getContext()).getBaseContext() != context) {
			progressDialog = MyProgressDialog.createDialog(context, -1, -1);
		}
		return progressDialog;
	}

	public static MyProgressDialog showProgressDialog(Context context) {
		// The isShowing check lets nested callers share one visible dialog; a single
		// dismissProgressDialog then hides it for all of them.
		progressDialog = createProgressDialog(context);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		return progressDialog;
	}

	public static void dismissProgressDialog() {
		// The null check lets dismiss run safely before any dialog was ever created.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	/**
     * check whether the internet connectivity
     * @param _context
     *        the Context
     * @return boolean
     *        <UL>
     *        <Li> if the network is connected, return true, not false
     *        </UL>
     *        
     * */
    public static boolean isConnectingToInternet(Context _context) {
        // Returns true as soon as any network from getAllNetworkInfo reports CONNECTED. Returns
        // false when the service is missing, the array is null or no network is connected.
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    
    // Bundle key under which the upload tasks store the response body. It is absent when an
    // exception stops the request before the body is read. Error statuses still store their body,
    // because no status code is checked.
    public static final String RESPONSE_DATA = "response_data";
    // Opens destName through YsDBHelper, passing createName and version on to it. Inserts one row
    // into table and returns SQLiteDatabase.insert's row id, which is -1 on error.
    public static long insertIntoDatabase(Map<String,String> ms,Context c,String destName,String[] createName,String table,int version){
    	long returns;
    	YsDBHelper dbdh = new YsDBHelper(c, destName, createName, version);
		SQLiteDatabase dataBase = dbdh.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		// 空值不写入
		for (Map.Entry<String, String> entry : ms.entrySet()) {
			   // Null and empty values are left out, so those columns take their defaults. If
			   // every value is empty, the insert has no columns and returns -1.
			   if(entry.getValue() == null || entry.getValue().equals("")){
			   }else{
				   values.put(entry.getKey(), entry.getValue());
			   }
		}
		returns = dataBase.insert(table, null, values);
		dataBase.close();
		return returns;
    }
    // Returns the number of rows matched by where and whereValue that were updated.
    public static int updateToDatabase(Map<String,String> ms,Context c,String where,String[] whereValue,String destName,String[] createName,String table,int version){
    	int returns;
    	YsDBHelper dbdh = new YsDBHelper(c, destName, createName, version);
		SQLiteDatabase dataBase = dbdh.getWritableDatabase();
		ContentValues values = new ContentValues();
		// 空值不写入
		for (Map.Entry<String, String> entry : ms.entrySet()) {
			   // Empty values are skipped, so this cannot clear a column to an empty string. If
			   // every value is empty, SQLiteDatabase.update throws IllegalArgumentException for
			   // empty values.
			   if(entry.getValue() == null || entry.getValue().equals("")){
			   }else{
				   values.put(entry.getKey(), entry.getValue());
			   }
		}
		returns = dataBase.update(table, values, where, whereValue);
		dataBase.close();
		
		return returns;
    }
    // Returns the count of rows SQLiteDatabase.delete reports for where and whereValue. A null
    // where removes every row of the table.
    public static int deleteFromDatabase(Context c,String where,String[] whereValue,String destName,String[] createName,String table,int version){
    	int returns;
    	YsDBHelper dbdh = new YsDBHelper(c, destName, createName, version);
    	SQLiteDatabase dataBase = dbdh.getWritableDatabase();
    	returns = dataBase.delete(table, where, whereValue);
    	dataBase.close();
    	return returns;
    }
    // Empties each listed table but keeps the table itself; the per-table delete counts are
    // discarded.
    public static void reMoveTable(Context c,String destName,String[] createName,String[] table,int version){
    	YsDBHelper dbdh = new YsDBHelper(c, destName, createName, version);
		SQLiteDatabase dataBase = dbdh.getWritableDatabase();
		for(int i=0;i<table.length;i++){
	    	dataBase.delete(table[i], null, null);
		}
    	dataBase.close();
    }
    public static List<Map<String,String>> getBeansFromData(Context mContext,String selection,
    		String[] selectionArgs,String destName,String[] createName,String table,String order,int version) {
		// Queries all columns with the given selection and order, and returns one map per row of
		// column name to text value.
		YsDBHelper dbdh = new YsDBHelper(mContext, destName, createName, version);
		SQLiteDatabase dataBase = dbdh.getReadableDatabase();
		Cursor cursor = dataBase.query(table,
				null, selection, selectionArgs,
				null, null, order);
		List<Map<String,String>> maps = null;
		if (null != cursor) {
			maps = getBeansFromCuosor(cursor);
		}
		cursor.close();
		dataBase.close();
		return maps;
	}
    // Walks absolute positions from 0 until moveToPosition fails past the last row, so an empty
    // cursor gives an empty list. Each value is read with getString, so numbers come back as text
    // and SQL NULL as null. Duplicate column names keep only the last column's value.
    private static List<Map<String,String>> getBeansFromCuosor(Cursor cursor) {
    	List<Map<String,String>> list = new ArrayList<Map<String,String>>();
    	Map<String,String> map = null;
		int index = 0;
		while (cursor.moveToPosition(index)) {
			map = new HashMap<String,String>();
			for(int i=0;i<cursor.getColumnCount();i++){
				map.put(cursor.getColumnName(i),cursor.getString(i));
			}
			list.add(map);
			index++;
		}
		return list;
	}
	// 上传图片
 	public static void uploadFile(String postUrl, String[] filePaths,String inputName){
 		// Builds the multipart body by hand with a fixed boundary. Each file becomes a part named
 		// file1..fileN in array order, and every part carries the filename img.jpg.
 		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
 		Log.e("My", postUrl);
 		try{
		    URL url = new URL(postUrl);

		    HttpURLConnection con= (HttpURLConnection) url.openConnection();

		     con.setDoInput(true);

		     con.setDoOutput(true);

		     con.setUseCaches(false); //post请求不能使用缓存

		    //设置请求头信息
		    con.setRequestMethod("POST"); 
		    con.setRequestProperty("Connection", "Keep-Alive");
		    con.setRequestProperty("Charset", "UTF-8"); 
		    con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

		    // Four extra request headers are sent, each with the value "test".
		    con.addRequestProperty("username", "test"); 
		     con.addRequestProperty("compNo", "test"); 
		     con.addRequestProperty("content", "test"); 
		     con.addRequestProperty("address", "test"); 

		     DataOutputStream ds= new DataOutputStream(con.getOutputStream());  
		     // Part numbers start at 1, so filePaths[0] is sent as "file1".
		     for(int i=1;i<=filePaths.length;i++)
		     {
		    	 ds.writeBytes(twoHyphens + boundary + end); 
			     ds.writeBytes("Content-Disposition: form-data; " + "name=\"file"+i+"\";filename=\"" + "img.jpg" +"\"" + end);
			     ds.writeBytes(end);
			     // A path that cannot be opened throws here, and the catch below ends the whole
			     // upload.
			     FileInputStream fStream = new FileInputStream(filePaths[i-1]);

			     int bufferSize = 1024; 
			     byte[] buffer= new byte[bufferSize]; 
			     int length= -1; 

			     while((length = fStream.read(buffer)) != -1) 
			     { 
			     //将文件内容写入流中  
			     ds.write(buffer, 0, length); 
			     } 

			     ds.writeBytes(end); 
			     fStream.close(); 
		     }
 
		     // A boundary with two trailing hyphens closes the body; getInputStream then completes
		     // the request and waits for the reply.
		     ds.writeBytes(twoHyphens + boundary + twoHyphens + end); 
		     ds.flush(); 

		     //读取响应内容 
		     InputStream is= con.getInputStream(); 

		     StringBuffer b =new StringBuffer(); 
		     int ch;

		     // Reads the reply one byte at a time, and each byte becomes one char with no charset
		     // decoding.
		     while( (ch = is.read()) != -1){ 
		    	 b.append((char)ch); 
		     } 
		     Log.e("My","上传成功"+ b.toString().trim());
		     ds.close(); 
 		}catch(Exception e){
 			Log.e("My","上传失败"+e);
 			e.printStackTrace();
 		}
 	}
	public static void getRecord(String savePath){
		try {
			MediaRecorder mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile("");
			mediaRecorder.prepare();
			mediaRecorder.start();  
			mediaRecorder.stop();
			mediaRecorder.reset();
			mediaRecorder.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 上传多张文件Post提交
	 * @param c
	 * 上下文
	 * @param url
	 * 上传地址
	 * @param path
	 * 文件路径
	 * @param name
	 * 上传文件在请求参数中的值的“key”前缀，后台会根据不同的key，循环从request中获取出文件
	 * @param pars
	 * 请求参数，格式：key=values&key=values....
	 */
	public static void upLoadImagePost(Context c,final String url,String[] path,String name,String[] path1,String name1,String pars,final MyUpLoadImage myUpLoadImage,Bundle bundle){
		// Copies the arguments into the caller's bundle under y-prefixed keys for the worker to
		// read from params[0]. The same bundle goes back to finnshUpdate, so any keys the caller
		// placed in it, such as "dialog", come back with the reply.
		bundle.putString("yurl", url);
		bundle.putString("yname", name);
		bundle.putString("yname1", name1);
		bundle.putString("ypars", pars);
		bundle.putStringArray("ypath", path);
		bundle.putStringArray("ypath1", path1);
		// getBoolean returns false when the key is missing, so no dialog is shown unless the
		// caller sets "dialog".
		if(bundle.getBoolean("dialog")){
			showProgressDialog(c);
		}
		new AsyncTask<Bundle, Integer, Bundle>() {
			@Override
			protected Bundle doInBackground(final Bundle... params) {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(params[0].getString("yurl"));
				post.addHeader("charset", "UTF-8");  
			      
				MultipartEntity mpEntity = new MultipartEntity();          //文件传输  
			            
				String[] ps = params[0].getStringArray("ypath");
				String name = params[0].getString("yname");
				String[] ps1 = params[0].getStringArray("ypath1");
				String name1 = params[0].getString("yname1");
				// Each file becomes a part named name plus its 1-based position. Null entries and
				// missing files are skipped but keep their number, so with name "img" and a
				// missing second file the parts are img1 and img3.
				if(ps != null && ps.length>0){
					for(int i=1;i<=ps.length;i++)
				     {
						Log.e("My",ps[i-1]);
						if(ps[i-1] == null){
							continue;
						}
			            File f = new File(ps[i-1]);  
			            if(f == null || !f.exists()){    
				            continue; 
			            }  
			            ContentBody cbFile = new FileBody(f);               
			            mpEntity.addPart(name+i, cbFile);  	    
				     }
				}
				// The second path group follows the same numbering under name1, so both groups can
				// share numbers without clashing as long as name and name1 differ.
				if(ps1 != null && ps1.length>0){
					Log.e("My",ps1[0]+ps1.length);
					for(int i=1;i<=ps1.length;i++)
				     {
						Log.e("My",ps1[i-1]);
						if(ps1[i-1] == null){
							continue;
						}
			            File f = new File(ps1[i-1]);  
			            if(f == null || !f.exists()){    
				            continue; 
			            }  
			            ContentBody cbFile = new FileBody(f);               
			            mpEntity.addPart(name1+i, cbFile);  	    
				     }
				}
				try {  
		            // Splits pars on & and then =. "a=1&b" sends a="1" and b="". "k=" also sends
		            // "", since split drops the trailing empty string. "k=x=y" sends only "x".
		            if(params[0].getString("ypars") != null){
		            	String[] par = params[0].getString("ypars").split("&");
		            	for(String s : par){
		            		String v;
		            		if(s.split("=").length<2){
		            			v = "";
		            		}else{
		            			v =  s.split("=")[1];
		            		}
		            		mpEntity.addPart(s.split("=")[0] , new StringBody(v, Charset.forName("UTF-8"))); 
		            		Log.e("My","请求参数＝＝＝＝"+(s.split("=")[0]+"----"+v));
		            	}
		            }
		           
		            post.setEntity(mpEntity);  
		            HttpResponse response = client.execute(post);     //发送
		            String content;
		            content = EntityUtils.toString(response.getEntity());
		            Log.e("My","返回参数＝"+content);  
		            params[0].putString(RESPONSE_DATA, content);
		        } catch (UnsupportedEncodingException e) {  
		            e.printStackTrace();  
		        } catch (ClientProtocolException e) {  
		            e.printStackTrace();  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        } finally {
		            // Shutting down the connection manager in finally releases the connection
		            // whether the request succeeded or threw.
		            client.getConnectionManager().shutdown();
		        }
				return params[0]; 
			}
			@Override
			protected void onPostExecute(Bundle result) {
				// The callback runs on the main thread before the dialog is dismissed.
				myUpLoadImage.finnshUpdate(result);
				dismissProgressDialog();
			}
		}.execute(bundle);
	}
	
	/**
	 * 上传一张文件Post提交
	 * @param c
	 * 上下文
	 * @param url
	 * 上传地址
	 * @param path
	 * 文件路径
	 * @param name
	 * 上传文件在请求参数中的“key”，后台会根据不同的key，循环从request中获取出文件
	 * @param pars
	 * 请求参数，格式：key=values&key=values....
	 */
	public static void upLoadImageOnePost(Context c,final String url,final String path,final String name,final String pars,final MyUpLoadImage myUpLoadImage,Bundle bundle){
		// Same flow as upLoadImagePost but with one file, sent under name exactly, with no number
		// appended.
		bundle.putString("yurl", url);
		bundle.putString("yname", name);
		bundle.putString("ypars", pars);
		bundle.putString("ypath", path);
		if(bundle.getBoolean("dialog")){
			showProgressDialog(c);
		}
		new AsyncTask<Bundle, Integer, Bundle>() {
			@Override
			protected Bundle doInBackground(final Bundle... params) {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(params[0].getString("yurl"));
				post.addHeader("charset", "UTF-8");  
			      
				MultipartEntity mpEntity = new MultipartEntity();          //文件传输  
			            
				String ps = params[0].getString("ypath");
				String name = params[0].getString("yname");
				// A null or empty path sends only the text parameters. A path whose file is
				// missing is logged and left out, and the request still goes out.
				if(ps != null && !ps.equals("")){
	            	File f = new File(ps);
	            	if(f!= null && f.exists()){ 
			            Log.e("My","上传---文件存在，name："+f.getName());	
			            ContentBody cbFile = new FileBody(f);               
			            mpEntity.addPart(name, cbFile);  		            
	            	}else{
	            		 Log.e("My","上传---文件不存在");	
	            	}
			            
				}

				try {  
		            // Same key=value parsing as upLoadImagePost: a pair without a value becomes an
		            // empty string, and text after a second = is dropped.
		            if(params[0].getString("ypars") != null){
		            	String[] par = params[0].getString("ypars").split("&");
		            	for(String s : par){
		            		String v;
		            		if(s.split("=").length<2){
		            			v = "";
		            		}else{
		            			v =  s.split("=")[1];
		            		}
		            		mpEntity.addPart(s.split("=")[0] , new StringBody(v, Charset.forName("UTF-8"))); 
		            		Log.e("My","请求参数＝＝＝＝"+(s.split("=")[0]+"----"+v));
		            	}
		            }
		           
		            post.setEntity(mpEntity);  
		            HttpResponse response = client.execute(post);     //发送
		            String content;
		            content = EntityUtils.toString(response.getEntity());
		            Log.e("My","返回的数据："+content);  
		            params[0].putString(RESPONSE_DATA, content);
		        } catch (UnsupportedEncodingException e) {  
		            e.printStackTrace();  
		        } catch (ClientProtocolException e) {  
		            e.printStackTrace();  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        } finally {
		            client.getConnectionManager().shutdown();
		        }
				return params[0]; 
			}
			@Override
			protected void onPostExecute(Bundle result) {
				myUpLoadImage.finnshUpdate(result);
				dismissProgressDialog();
			}
		}.execute(bundle);
	}
	
	/**
	 * 保存头像
	 * @param bm
	 * 保存图片
	 * @param filePath
	 * 文件路径
	 */
    public static void saveHeadImage(Bitmap bm, String filePath) {  
        // Overwrites filePath with the bitmap as JPEG at quality 100. Errors are printed and not
        // reported to the caller.
        try {  
            FileOutputStream fos = new FileOutputStream(filePath);  
            bm.compress(CompressFormat.JPEG, 100, fos);  
            fos.flush();  
            fos.close();  
            
        } catch (Exception e) {  
        	e.printStackTrace();
        }  
    }
    
    // Issues a GET with the Apache client and buffers the whole body in memory. Only status 200
    // yields bytes; any other status or an exception passes null to fileHavdDown.
    public static void downImage(final String url,final int readtime,final MyDownLoadFile downLoadFile){
    	new AsyncTask<String, Integer, byte[]>() {
    		
			@Override
			protected byte[] doInBackground(String... params) {  
				HttpGet httpRequest = new HttpGet(params[0]);  
				HttpClient httpclient = new DefaultHttpClient();  
				byte[] mData = null;
				try{
					
					HttpResponse httpResponse= httpclient.execute(httpRequest); 
					// With a non-200 status the body is not read and mData stays null.
					if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						HttpEntity httpEntity = httpResponse.getEntity();  
						InputStream is = httpEntity.getContent();  
						System.out.println("Get, Yes!");  
						
						BufferedInputStream bis = new BufferedInputStream(is);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						
						byte[] by = new byte[1024];
						int len;
						while( (len = bis.read(by)) != -1){
							baos.write(by, 0, len);
						}
						//下载完成
						mData = baos.toByteArray();
					}
				}catch(ClientProtocolException e){
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}finally{
					httpclient.getConnectionManager().shutdown();
				}
				return mData; 
			}  			
			@Override
			protected void onPostExecute(byte[] result) {
				downLoadFile.fileHavdDown(result);
			}
		}.execute(url);
    }
    /**
     * 下载文件
     * @param url
     * @param readtime
     * @param downLoadFile
     */
    public static void downFile(final String url,final int readtime,final MyDownLoadFile downLoadFile){
    	// Same callback contract as downImage, over HttpURLConnection with a 60 second connect
    	// timeout and a read timeout of readtime milliseconds; a readtime of 0 means no read
    	// timeout.
    	new AsyncTask<String, Integer, byte[]>() {
			@Override
			protected byte[] doInBackground(String... params) {  
				byte[] mData = null;
				HttpURLConnection conn = null;
				URL url;
				try {
					url = new URL(params[0]);
					conn = (HttpURLConnection) url.openConnection();
					
					conn.setDoInput(true); //设置输入
					conn.setDoOutput(false);//设置输出: a GET sends no body, or the platform turns it into a POST
					conn.setUseCaches(false); //不使用缓存
					conn.setConnectTimeout(60000);   //设置连接时间
					conn.setReadTimeout(readtime); //设置读取数据时间
					//设置请求方式--GET或POST
					conn.setRequestMethod("GET");
					
					conn.connect();   
					// A non-200 code is logged and the callback receives null.
					if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
						InputStream is = conn.getInputStream();
						
						BufferedInputStream bis = new BufferedInputStream(is);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						
						byte[] by = new byte[1024];
						int len;
						while( (len = bis.read(by)) != -1){
							baos.write(by, 0, len);
						}
						//下载完成
						mData = baos.toByteArray();
					}else{
						Log.e("My","ResponseCode="+conn.getResponseCode());
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Disconnects in finally so the connection is released on success, on an error
					// code and after an exception.
					if (conn != null) conn.disconnect();
				}
				return mData; 
			}  			
			@Override
			protected void onPostExecute(byte[] result) {
				downLoadFile.fileHavdDown(result);
			}
		}.execute(url);
    }
	/**
	 * 多文件上传
	 * @param c
	 * 上下文
	 * @param url
	 * 接口的URL
	 * @param stringPars
	 * 请求的普通参数，Key---value
	 * @param filePars
	 * 需要上传的文件，Key--路径
	 * @param loadImage
	 * 回调结果
	 * @param bundle	
	 */
	public static void postFile(Context c,final String url,final Map<String,String> stringPars,final Map<String,String> filePars,final MyUpLoadImage loadImage,Bundle bundle){
		// Map keys become part names unchanged, with file values read as paths. url and both maps
		// are captured by the task rather than copied into the bundle, so the bundle carries only
		// the caller's keys plus RESPONSE_DATA.
		if(bundle.getBoolean("dialog")){
			showProgressDialog(c);
		}
		new AsyncTask<Bundle, Integer, Bundle>() {
			@Override
			protected Bundle doInBackground(final Bundle... params) {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				post.addHeader("charset", "UTF-8");  
			      
				MultipartEntity mpEntity = new MultipartEntity();          //文件传输  
			    if(filePars != null){        
			        for (Map.Entry<String, String> entry : filePars.entrySet()) {
			        	 File f = new File(entry.getValue()); 
				         // A missing file is logged and left out, and the request still goes out.
				         if(f != null && f.exists()){ 
							    ContentBody cbFile = new FileBody(f);               
					            mpEntity.addPart(entry.getKey(), cbFile); 
						    	
				         }else{
				         	    Log.e("My","上传---文件不存在");
								
				         }
			        } 
				}  
				try {  
		            if(stringPars != null){
		            	for (Map.Entry<String, String> entry : stringPars.entrySet()) { 
		            		// Null and empty text values are not sent at all, rather than sent as
		            		// empty parts.
		            		if(entry.getValue() != null && !entry.getValue().equals("")){
			            		StringBody body = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
			            		mpEntity.addPart(entry.getKey(), body);
	 		            		Log.e("My","请求参数＝＝＝＝"+(entry.getKey()+"----"+entry.getValue()));
		            		}	
		            	}
		            }  
		            post.setEntity(mpEntity);  
		            HttpResponse response = client.execute(post);   //发送  
		            String content;  
		            content = EntityUtils.toString(response.getEntity());
		            Log.e("My","返回的数据："+content);  
		            params[0].putString(RESPONSE_DATA, content);
		        } catch (UnsupportedEncodingException e) {  
		            e.printStackTrace();  
		        } catch (ClientProtocolException e) {  
		            e.printStackTrace();  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        } finally {
		            client.getConnectionManager().shutdown();
		        }
				return params[0];  
			}
			@Override
			protected void onPostExecute(Bundle result) {
				loadImage.finnshUpdate(result);
				YsTools.dismissProgressDialog();
			}
		}.execute(bundle);
	}
	/**
	 * 上传图片 ，PHP  接口 
	 * @param c
	 * 上下文
	 * @param url
	 * url
	 * @param md5Key
	 * md5口令
	 * @param signature
	 * 签名
	 * @param stringPars
	 * 请求的普通参数，Key---value
	 * @param filePars
	 * 请求的文件参数，Key---文件路径
	 * @param loadImage
	 * 回调
	 * @param bundle
	 * 数据包
	 */
	public static void postFileToPHP(Context c,final String url,final String md5Key,final String signature,final Map<String,String> stringPars,final Map<String,String> filePars,final MyUpLoadImage loadImage,Bundle bundle){
		if(bundle.getBoolean("dialog")){
			// Any exception while showing the dialog is swallowed, so the upload still runs.
			try{showProgressDialog(c);}catch(Exception e){};
		}
		new AsyncTask<Bundle, Integer, Bundle>() {
			@Override
			protected Bundle doInBackground(final Bundle... params) {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				post.addHeader("charset", "UTF-8");  
			      
				MultipartEntity mpEntity = new MultipartEntity();          //文件传输  
			    if(filePars != null){        
			        for (Map.Entry<String, String> entry : filePars.entrySet()) {
			        	 File f = new File(entry.getValue()); 
				         if(f != null && f.exists()){ 
							    ContentBody cbFile = new FileBody(f);               
					            mpEntity.addPart(entry.getKey(), cbFile); 
						    	
				         }else{
				         	    Log.e("My","上传---文件不存在");
								
				         }
			        } 
				}  
				try {  
		            if(stringPars != null){
		            	// Signature: the non-empty values are joined in the map's iteration order
		            	// and md5Key is appended. The result goes through MyTools.getMd5, is
		            	// upper-cased, and is sent as a part named by signature. Values "a" and
		            	// "b" with key "k" hash "abk", so the server must join the values in the
		            	// same order.
		            	String s = "";
		            	for (Map.Entry<String, String> entry : stringPars.entrySet()) { 

		            		if(entry.getValue() != null && !entry.getValue().equals("")){
			            		StringBody body = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
			            		mpEntity.addPart(entry.getKey(), body);
			            		s+=entry.getValue();
	 		            		Log.e("My","请求参数＝＝＝＝"+(entry.getKey()+"----"+entry.getValue()));
		            		}	
		            	}
		            	s += md5Key;
		      		    s = MyTools.getMd5(s).toUpperCase(Locale.getDefault());
		      		    // When stringPars is null, no signature part is added.
		      		    mpEntity.addPart(signature, new StringBody(s, Charset.forName("UTF-8")));
		            }
		           
		            post.setEntity(mpEntity);  
		            HttpResponse response = client.execute(post);   //发送  
		            String content;  
		            content = EntityUtils.toString(response.getEntity());
		            Log.e("My","返回的数据："+content);  
		            params[0].putString(RESPONSE_DATA, content);
		        } catch (UnsupportedEncodingException e) {  
		            e.printStackTrace();  
		        } catch (ClientProtocolException e) {  
		            e.printStackTrace();  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        } finally {
		            client.getConnectionManager().shutdown();
		        }
				return params[0];  
			}
			@Override
			protected void onPostExecute(Bundle result) {
				loadImage.finnshUpdate(result);
				YsTools.dismissProgressDialog();
			}
		}.execute(bundle);
	}
}
