/*
 * Sends game data to a PDF service in the background and saves the reply as a file in a pdfs
 * folder on external storage. execute takes three strings in order: the service address, the file
 * name and the game data. A progress dialog shows from onPreExecute until onPostExecute.
 * doInBackground returns the saved file's absolute path, or null after any IOException. On the UI
 * thread, onPostExecute then shows a failure dialog, or a success dialog followed by a chooser to
 * open the PDF.
 */
package com.selrorio.CaramboleCounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;

public class FileDownloader extends AsyncTask<String, Void, String> {

    private ProgressDialog dialog;
    private Activity activity;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask always runs after the
     * background step finishes.
     */
    private String PDFFileName;

    public FileDownloader(Activity activity) {
        this.activity = activity;
        this.dialog = new ProgressDialog(activity);
        
        this.dialog.setMessage(activity.getString(R.string.generating_pdf_text));
        this.dialog.setIndeterminate(true);
        // The user can dismiss the dialog, but the download keeps running.
        this.dialog.setCancelable(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.dialog.show();
    }

    @Override
	protected String doInBackground(String... strings) {
    	File file = null;
		try {
		    File root = Environment.getExternalStorageDirectory();
		    File dir = new File(root.getAbsolutePath() + "/pdfs");
		    // The result of mkdirs is not checked; a missing folder surfaces later as an
		    // IOException when the file is opened.
		    if (dir.exists() == false) {
		        dir.mkdirs();
		    }
		    // A malformed address throws MalformedURLException, which is an IOException, so the
		    // task ends with null.
		    URL url = new URL(strings[0]);
	        file = new File(dir, strings[1]);
	        PDFFileName = strings[1];
	        long startTime = System.currentTimeMillis();
	        Log.d("DownloadManager", "download begining");
	        Log.d("DownloadManager", "download url:" + url);
	        Log.d("DownloadManager", "downloaded file name:" + strings[1]);
	        // create a httpclient instance
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(strings[0]);
	        // add the game data, Base64 encoded
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	        // The data is Base64 encoded with DEFAULT flags, which add line breaks, and getBytes
	        // uses the platform charset. The form entity then URL-encodes the result.
	        nameValuePairs.add(new BasicNameValuePair("data", Base64.encodeToString(strings[2].getBytes(), Base64.DEFAULT)));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		    // execute http post
		    HttpResponse response = httpclient.execute(httppost);
		     // Get hold of the response entity (-> the data):
		    HttpEntity entity = response.getEntity();
	        InputStream is = entity.getContent();
	        // Only the buffer's starting capacity; it grows as bytes are appended.
	        int FILE_SIZE =  5000;
	        
	        BufferedInputStream bis = new BufferedInputStream(is);
	        ByteArrayBuffer baf = new ByteArrayBuffer(FILE_SIZE);
	        int current;
	        // Reads one byte at a time until end of stream; the buffered stream avoids one network
	        // read per byte.
	        while ((current = bis.read()) != -1) {
	                baf.append((byte) current);
	        }
	        bis.close();
	        httpclient.getConnectionManager().shutdown();
	        // An error page is no PDF
	        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
	            throw new IOException("PDF service answered " + response.getStatusLine());
	        // Any existing file of the same name is overwritten, and try-with-resources closes the
	        // stream even if the write fails.
	        try (FileOutputStream fos = new FileOutputStream(file)) {
	            fos.write(baf.toByteArray());
	            fos.flush();
	        }
	        Log.d("DownloadManager", "download ready in"
	                        + ((System.currentTimeMillis() - startTime) / 1000)
	                        + " sec");
	    } catch (IOException e) {
	        Log.d("DownloadManager", "Error: " + e);
	        // Nothing was saved
	        return null;
	    } 
    	// Reached only when no IOException was thrown, so file is set here.
    	return file.getAbsolutePath();
    }
    
    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);
        this.dialog.hide();

        // null covers every failure in doInBackground: a bad address, network errors, a non-200
        // status or a write error.
        if (res == null) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.save_pdf_failed_text))
                    .setPositiveButton(activity.getString(R.string.close_text), null)
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
            return;
        }

        // Display where the file was saved
        new AlertDialog.Builder(activity)
				.setTitle(
						activity.getString(R.string.save_pdf_title_text))
				.setMessage(
						activity.getString(R.string.save_pdf_text)
								+ PDFFileName)
				.setPositiveButton(activity.getString(R.string.close_text), null)
				.setIcon(android.R.drawable.ic_dialog_info).show();

        final File file = new File(res);
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.fromFile(file),"application/pdf");
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        Intent intent = Intent.createChooser(target, "Open File");
        // If no app can open the PDF, the error is ignored and only the success dialog remains.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app available to open the PDF
        }
    }

}
