/*
 * Runs a multipart HTTP POST on a background AsyncTask thread and reports to an UploadListener.
 * doInBackground calls upload, which turns the Bundle's values into parts and sends them.
 * ProgressEntity counts the bytes written, and TaskProgressBridge passes each count into
 * publishProgress, so onProgressUpdate can deliver it with the content length measured earlier.
 * onPostExecute hands only the result code to the listener.
 */
package com.uc.addon.facebook.pro.d;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class UploadTask extends AsyncTask<Object, Object, Object> {
	
	protected Bundle params;
	private String url;
	private UploadListener listener;
	/**
	 * Total body size, measured before sending and paired with every progress report.
	 */
	private long contentLength;
	
	public UploadTask(final String url, final Bundle params, final UploadListener listener) {
		this.url = url;
		this.params = params;
		this.listener = listener;
	}
	
	@Override
	protected Object doInBackground(final Object[] args) {
		return this.upload(args);
	}
	
	// Lets the progress bridge in this package reach the protected publishProgress.
	final void publishUploadProgress(final long progress) {
		publishProgress(progress);
	}
	
	/**
	 * Result codes: 0 for HTTP 200 with the body, and -3 for any other status with the body. -1
	 * means a missing response entity or an I/O or protocol error, with its message. -2 means the
	 * url is empty or params is null.
	 */
	protected UploadResult upload(final Object ... args) {
		UploadResult response;
		if( TextUtils.isEmpty(this.url) || params == null ){
			response = new UploadResult(-2, "Url is empty, or mParams is null");
		} else {
			final HttpParams httpParameters = new BasicHttpParams();
			final int timeout = 30000;
			// Both the connect wait and the read wait are capped at 30 seconds.
			httpParameters.setIntParameter("http.connection.timeout", timeout);
			httpParameters.setIntParameter("http.socket.timeout", timeout);
			final HttpClient httpClient = new DefaultHttpClient(httpParameters);
			
			final HttpPost postRequest = new HttpPost(this.url);
            final ProgressEntity multipartEntity = new ProgressEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new TaskProgressBridge(this));
            
            final Bundle params = this.params;
            try {
                // Strings become text parts in the platform default charset, files become file
                // parts, and byte arrays become binary parts named after their key. Any other
                // value type is silently skipped.
                for( final String key : params.keySet() ){

                    final Object parameter = params.get(key);

                    if( parameter instanceof String ){
                        multipartEntity.addPart(key, new StringBody((String)parameter, Charset.defaultCharset()));
                    } else if( parameter instanceof File ){
                        multipartEntity.addPart(key, new FileBody((File)parameter));
                    } else if (parameter instanceof byte[]) {
                        multipartEntity.addPart(key, new ByteArrayBody((byte[])parameter, key));
                    }
                }
                
                // Read before execute, so the first progress callback already has a total to
                // compare against.
                this.contentLength = multipartEntity.getContentLength();
                postRequest.setEntity(multipartEntity);
                final HttpResponse resp = httpClient.execute(postRequest);
                final StatusLine status = resp.getStatusLine();
                
                final HttpEntity entity = resp.getEntity();
                if( entity != null ){
                    if( status != null && status.getStatusCode() == 200 ){
                        response = new UploadResult(0, EntityUtils.toString(entity));
                    } else {
                        response = new UploadResult(-3, EntityUtils.toString(entity));
                    }
                } else {
                    response = new UploadResult(-1, "Response Entity is null");
                }
                
            } catch (ClientProtocolException e) {
                response = new UploadResult(-1, e.getMessage());
            } catch (IOException e) {
                response = new UploadResult(-1, e.getMessage());
            } finally {
                // A new client is built on every call, and its connections are shut down here
                // whether the request succeeded or failed.
                httpClient.getConnectionManager().shutdown();
            }
		}
		return response;
	}
	
	@Override
	protected void onProgressUpdate(final Object[] progress) {
		// The single published value is the boxed long from publishUploadProgress.
		final long p = (Long)progress[0];
		
		if( listener != null ){
			listener.onProgress(p, this.contentLength);
		}
	}

	@Override
	protected void onPostExecute(final Object result) {
		// A null listener or a result that is not an UploadResult produces no completion callback.
		if( result != null && result instanceof UploadResult ){
			final UploadResult response = (UploadResult)result;
			if( listener != null ){
				listener.onComplete(response.code);
			}
		}
	}
	
}
