/*
 * Static helpers with no shared state and no required call order: they map English weekday and
 * weather words to Chinese, check for digit-only strings, fetch an image over HTTP into a Bitmap,
 * turn Chinese text into pinyin, hex-encode a string's bytes, test a regex against a question,
 * call a SOAP translation web service and map a voice number to a speaker name. Failures are
 * mostly caught inside each method and turned into a default return value.
 */
package DalroVan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Utils {

	/**
	 * 星期转化中文
	 * 
	 * @param enWeek
	 * @return 中文星期
	 */
	public static String week(String enWeek) {
		// Matching is exact and case-sensitive, and short and full names are both accepted: "Tue"
		// and "Tuesday" give the same result, while "tue" or any unknown value gives "". A null
		// argument throws NullPointerException.
		return enWeek.equals("Mon") || enWeek.equals("Monday") ? "星期一"
				: enWeek.equals("Tue") || enWeek.equals("Tuesday") ? "星期二"
						: enWeek.equals("Wed") || enWeek.equals("Wednesday") ? "星期三"
								: enWeek.equals("Thu") || enWeek.equals("Thursday") ? "星期四"
										: enWeek.equals("Fri") || enWeek.equals("Friday") ? "星期五"
												: enWeek.equals("Sat")|| enWeek.equals("Saturday") ? "星期六"
														: enWeek.equals("Sun")|| enWeek.equals("Sunday") ? "星期日" : "";
	}

	// 正则匹配数字
	public static boolean isNumeric(String str) {
		// Because of the star, the empty string matches, so isNumeric("") is true; "12a" and "-5"
		// are false since letters and signs are not allowed.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * 常见天气英文转中文
	 * 
	 * @param enWeather
	 * @return 中文天气
	 */
	public static String weather(String enWeather) {
		// Exact, case-sensitive lookup; any value not listed yields "".
		return enWeather.equals("Clear") ? "晴" : enWeather
				.equals("Mostly Sunny") ? "以晴为主" : enWeather
				.equals("Partly Sunny")
				|| enWeather.equals("partly_cloudy") ? "多云" : enWeather
				.equals("Chance of Rain") ? "晴转雨" : enWeather.equals("storm") ? "暴雨"
				: enWeather.equals("thunderstorm") ? "雷阵雨"
						: enWeather.equals("fog") ? "大雾"
								: enWeather.equals("haze") ? "有雾"
										: enWeather.equals("rain") ? "雨"
												: enWeather.equals("heavyrain") ? "大雨"
														: enWeather.equals("lightrain") ? "小雨"
																: enWeather
																		.equals("heavyrain") ? "大雨"
																		: enWeather
																				.equals("snow") ? "有雪"
																				: "";
	}

	/**
	 * 解析图片url成bitmap
	 * 
	 * @param imgUrl
	 * @return Bitmap
	 */
	public static Bitmap returnBitMap(String imgUrl) {
		URL myImgUrl = null;
		Bitmap bitmap = null;
		try {
			myImgUrl = new URL(imgUrl);
		} catch (MalformedURLException e) {

			e.printStackTrace();
		}
		// 地址无效时直接返回空
		if (myImgUrl == null) {
			// A string that cannot be parsed as a URL gives null here, with no connection
			// attempted.
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myImgUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();

			// decodeStream gives null when the bytes are not a decodable image, and an IOException
			// also leaves bitmap null, so callers must handle a null result.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return bitmap;
	}
	 
	
	/**
	 * 疑问句中文拼音返回
	 * @param src  
	 * @return pinyin
	 */
	public static String getPinYin(String src){
		char[] a = src.toCharArray();
		
		String[] ss = new String[a.length];
		
		HanyuPinyinOutputFormat format=new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String pinyin = "";
	     
		try {	
			for(char c: a) {	
				// Only characters in the range U+4E00 to U+9FA5 are converted; digits, Latin
				// letters and punctuation are copied unchanged.
				if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
					String[] s = PinyinHelper.toHanyuPinyinStringArray(c,format);  
					// For a character with several readings only the first is kept; the format
					// gives lowercase with no tone digits and writes ü as v.
					pinyin += s[0];}
				else
					pinyin+=Character.toString(c);
				}
		} catch (Exception e) {
			// On an exception the loop stops and the pinyin built so far is returned.
			e.printStackTrace();
		}
		return pinyin;
	}
	
	
	
	/**
	 * 找出指令中文名字的ASCII码
	 * @param cnStr  
	 * @return ChineseASCII
	 */
	public static String getCnASCII(String cnStr) {  
		StringBuffer strBuf = new StringBuffer();  
		// getBytes uses the platform default charset; each byte is masked to 0 to 255 and written
		// as hex without zero padding, so byte 0x0A appends "a", not "0a".
		byte[] bGBK = cnStr.getBytes();  
		for (int i = 0; i < bGBK.length; i++) {  
			strBuf.append(Integer.toHexString(bGBK[i] & 0xff));  
		}   
		return strBuf.toString();  
	} 
	
	/**
	 * 正则匹配指令,是的话返回true,否的话false
	 * @param commandName, rQuestion
	 * @return boolean true/false
	 */
	public static boolean IsCommand(String commandName, String rQuestion) {
		boolean isQuestion = false;
		try {
				// commandName is compiled as a regex, so metacharacters in it take effect; an
				// invalid pattern throws, is swallowed below and yields false.
				Pattern commandPattern = Pattern.compile(commandName);
				
				Matcher questions = commandPattern.matcher(rQuestion); 
				
				int questionNumber = 0;

				// A single match anywhere in rQuestion is enough to return true.
				if(questions.find()){ 
					questionNumber++; }
				if(questionNumber>0)
					isQuestion = true;
			} catch (Exception e) {
			}
		return isQuestion;
	}
	/**
	 * 物品名字翻译机器人接口
	 * @param chinese 完整中文名字  
	 * @return EnglishTranslation
	 */
	
	public static String getTranslate (String chinese){		
		// Returned unchanged when any step of the SOAP call throws.
		String translate = "I don't know";
		try{
			System.out.println("rpc------");
			 SoapObject rpc = new SoapObject("http://WebXml.com.cn/", "TranslatorString");
			 
			 System.out.println("rpc" + rpc);
	       
			 // 设置需调用WebService接口需要传入的参数
	        System.out.println("wordKey is " + chinese);
		
	        rpc.addProperty("wordKey", chinese);

	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(  
	                SoapEnvelope.VER11);  

	        // The request is set both as bodyOut and through setOutputSoapObject, so the envelope
	        // carries the wordKey property.
	        envelope.bodyOut = rpc;  
	        // 设置是否调用的是.NET开发的WebService  
	        envelope.dotNet = true;
	        envelope.setOutputSoapObject(rpc);
	      
	        HttpTransportSE ht = new HttpTransportSE("http://fy.webxml.com.cn/webservices/EnglishChinese.asmx");   
	       ht.debug = true; 
	       ht.call("http://WebXml.com.cn/TranslatorString", envelope);
	       //返回值
	       SoapObject detail = (SoapObject) envelope.getResponse();
		   System.out.println("detail" + detail);
		   // The answer is taken from the response's property at index 3; if there are fewer
		   // properties the call throws and the default text is returned.
		   translate = detail.getProperty(3).toString();
		   
		  }catch(Exception e){
			   
		   e.printStackTrace();   
		 }
		
		 return translate;	
	}
	
/**
 * 音色编号与发音人名称对应方法
 * @param voiceNumber
 * @return String
 */
	public static String getVoiceName(int voiceNumber){
		// Default for numbers outside 0 to 9, for example -1 or 10.
		String role = "xiaoyan";
		switch (voiceNumber) {
		case 0:
			role = "vixm";
			break;
		case 1:
			role = "vixl";
			break;
		case 2:
			role = "vixr"; 
			break;
		case 3:
	 		role = "vixyun"; 
	 		break; 
		case 4:
	 		role = "vixk"; 
	 		break; 
		case 5:
	 		role = "vixqa"; 
	 		break; 
		case 6:
	 		role = "vixying"; 
	 		break; 
		case 7:
	 		role = "vixx"; 
	 		break; 
		case 8:
	 		role = "vinn"; 
	 		break;
		case 9:
	 		role = "vils"; 
	 		break;
		
		default:
			break;
		}
		return role;
	}

}
