/*
 * Builds the HTTP request that adds a record to Kaixin, and switches to a hand-built multipart
 * upload when a picture path has been supplied. addParam diverts the "pic" key into picPath
 * instead of paramMap, so the picture is never sent as a plain parameter. createHttpRequest then
 * either delegates to the superclass or writes every paramMap entry, followed by the file bytes,
 * into one multipart body. Callers must add "pic" before asking for the request.
 */
package com.jallatix.sns.kaixin;

import com.jallatix.android.JallaTixAction;
import com.jallatix.android.JallaTixTrackModule;
import com.jallatix.sns.common.MSSNSCode;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

public class MSKaixinRecordsUpload extends MSKaixinMessage{

	/**
	 * Local file path taken from the "pic" parameter; null or empty means no upload, and the
	 * superclass request is used.
	 */
	private String picPath;
	
	
	public MSKaixinRecordsUpload(String APIKey, String accessToken) {
		super(APIKey, accessToken);
		this.urlPath = "https://api.kaixin001.com/records/add.json";	
		this.httpMethod = "POST";
		// The token also goes into paramMap because the multipart body is built only from paramMap
		// entries.
		this.paramMap.put("access_token", accessToken);
	}
	
	@Override
	public void addParam(String key, String value) {
		if(key.equals("pic")){
			this.picPath = value;
		}
		else{
			super.addParam(key, value);
		}
	}

	@Override
	public HttpRequestBase createHttpRequest()  throws IOException{
		HttpRequestBase httpRequest = null;
		// If the superclass throws NoSuchAlgorithmException, the trace is printed and this method
		// returns null.
		if(picPath==null || "".equals(picPath)){
			try {
				httpRequest =super.createHttpRequest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			
		}
		else{
		    UUID uuid = UUID.randomUUID();
		    ByteArrayOutputStream os = new ByteArrayOutputStream();
		    // The delimiter carries CRLF on both sides, so the same bytes end one part and begin
		    // the next; the header on the HttpPost declares only the bare uuid.
		    String boundary = "\r\n--" + uuid.toString() + "\r\n";
		    byte[] temp = boundary.getBytes("utf-8");
		    os.write(temp,0,temp.length);
		    Iterator<String> iterator = this.paramMap.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next(); 
				String s = "Content-Disposition: form-data; name=" + "\"" + key + "\"" +"\r\n" +"\r\n" 
						+ this.paramMap.get(key);
				byte[] temps = s.getBytes("UTF-8");
			    os.write(temps, 0, temps.length);
				
				temp = boundary.getBytes("UTF-8");
				os.write(temp, 0, temp.length);
			}
			String picStr = "Content-Disposition: form-data; name=\"pic\"; filename=\"" + picPath +"\"" +"\r\n";
			temp = picStr.getBytes("UTF-8");
			os.write(temp, 0, temp.length);
			
			temp = "Content-Type:application/octet-stream\r\n\r\n".getBytes("UTF-8");
			os.write(temp, 0, temp.length);
			
			FileInputStream fis = new FileInputStream(picPath);
			byte[] reads = new byte[1024];
			int num = 0;
			while((num = fis.read(reads))!=-1){
				os.write(reads, 0, num);
			}
			fis.close();
			// The final delimiter adds a trailing "--" to close the multipart body.
			temp = ("\r\n--" + uuid.toString() + "--\r\n").getBytes("UTF-8");
			os.write(temp, 0, temp.length);
			
			
			byte[] entity = os.toByteArray();
			HttpPost httpost = new HttpPost(this.urlPath);
			httpost.setHeader("Content-Type", "multipart/form-data; boundary="+uuid.toString());
			httpost.setEntity(new ByteArrayEntity(entity));
			
			httpRequest = httpost;
			
			os.close();
			{
				// The tracking action is pushed only on the picture branch, after the request is
				// fully built.
				JallaTixAction action = new JallaTixAction();
				action.params.putString("snstype", MSSNSCode.SNSType.SNS_Type_Kaixin);
				action.params.putString("actiontype", MSSNSCode.SNSActionType.Action_Send_Weibo);
				action.params.putString("appkey", this.appKey);
				JallaTixTrackModule.getInstance().pushJallaTixAction(2008, action);
			}
		}
		
		return httpRequest;
	}
}
