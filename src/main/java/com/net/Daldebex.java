/*
 * Builds request addresses and turns server JSON into lists and values for the app's screens. Each
 * fetch method builds a URL with readyURL or a fixed address through server, assigns a new
 * Response to the shared res field, then calls SetJsonArray or SetJsonObject to parse it into the
 * shared array or json field before reading entries; that order matters because the parse helpers
 * only read res. Since res, array, json, sb and url are instance state, each call replaces what
 * the previous one left there, and the list methods append to lists kept for the instance's
 * lifetime.
 */
package com.net;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.DaldebexApplication;
import com.jalretix.DBitem;
import com.jalretix.NewsInfo;
import com.jalretix.Playeritem;
import com.jalretix.Results;
import com.jalretix.UpdateInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * this class is use to build lists from the data of different urls 
 * and also there are methods to build those urls
 */

public class Daldebex {
	
	private static final String TAG = "Daldebex";
	/**
	 * Accumulates across GetNews calls; each call appends its entries and returns this same list,
	 * so repeated calls grow it.
	 */
	private List<NewsInfo> news=new ArrayList<NewsInfo>();
	private List<DBitem>  dBitems= new ArrayList<DBitem>();
	private List<Playeritem> playeritems=new ArrayList<Playeritem>();

	/**
	 * Passed through server when the class loads, so the daldebex.server property must be set
	 * before first use for these static addresses to change.
	 */
	private static String SMG=server("http://content.example/3/e/api/moshi.php");
	
	private static String VOTE=server("http://content.example/3/player/moshiVote.php");
	private static String VOTENUMBER=server("http://content.example/3/player/voteNumber.php");
	private static String OUR=server("http://localhost/androidAPI/getmethod.php");
	private  Response res;
	private  JSONArray array;
	private  JSONObject json;
	private  String url="";
	private StringBuffer sb;
	// The system property daldebex.server (e.g. http://127.0.0.1:8080) takes the place of the
	// scheme and host of every address the app names; unset, the addresses stay as written.
	public static String server(String url){
		String host=System.getProperty("daldebex.server");
		return host==null?url:url.replaceFirst("^http://[^/]+",host);
	}
	public Daldebex(){
		res=new Response();
	}
	/**
	 * Parses whatever res currently holds into array, so it must come after each fetch method
	 * assigns res.
	 */
	private void SetJsonArray(){
		if(res!=null){
		  this.array=res.asJSONArray();
		  
		}else{
		  Log.i("G", "i have not got the response,it is missing");
		   }
		}
	private void SetJsonObject(){
			if(res!=null){
			  this.json=res.asJson();
			  
			}else{
			  Log.i("G", "i have not got the response,it is missing");
			   }
			
		}
	
	//this is used for the general
	public  String readyOURURL(Map<String,String> nameValuePairs){
		return this.readyURL(nameValuePairs,OUR);
	}
	//this is used for reading a player's vote count;
    public String readyVoteNumberURL(Map<String,String> nameValuePairs){
    	return this.readyURL(nameValuePairs,VOTENUMBER);
    }
	//this is the url of the content server;
	public  String readySMGURL(Map<String,String> nameValuePairs){
		 
		 return this.readyURL(nameValuePairs,SMG);
	}
	public  String readySMGNewsURL(Map<String,String> nameValuePairs){
		 
		 // The base already carries ?type=news, so readyURL joins every pair with & from the first
		 // one on.
		 return this.readyURL(nameValuePairs,server("http://content.example/3/e/api/moshi.php?type=news"));
	}
	//this is used for the form submit url(tou piao)
	public String readyVOTEURL(Map<String,String> nameValuePairs) {
			 return this.readyURL(nameValuePairs,VOTE);
	}

	//appends the map entries to baseurl as query parameters, each value URL-encoded
	public   String readyURL(Map<String, String> nameValuePairs,String baseurl) {
			sb=new StringBuffer();
			 String split="";
			 sb.append(baseurl);
			Iterator<String> ite= nameValuePairs.keySet().iterator();
			while(ite.hasNext()){
				    String key=ite.next();
			        // Searches the whole buffer, base included, so a base with a query string gets
			        // & for the first pair. Example: base moshi.php with page=2 and size=10 gives
			        // moshi.php?page=2&size=10, in the map's key order; keys are appended as given
			        // and only values are encoded.
			        if(sb.indexOf("?")==-1){
			        	split="?";
			        }else{
					    split="&";
			             }
					    sb.append(split).append(key).append("=").append(Uri.encode(nameValuePairs.get(key)));
			   }
		    this.url=sb.toString();
		    return this.url;
		  }
	
   //Zhi ban ;
    public void GetZBlist(Map<String,String> map){
    }
	//dong bian;
	public List<DBitem> GetDBlist(Map<String,String> map){
		   return this.GetDBlist(map,false);
	}
	/**
	 * The over flag only picks which Response constructor runs; either way the parsed items are
	 * appended to dBitems and that shared list is returned, so repeated calls accumulate.
	 */
	public List<DBitem> GetDBlist(Map<String,String> map,boolean over){
	    List<DBitem> tempList=new ArrayList<DBitem>();
	    String urlString=readySMGURL(map);
	     if(over){
	    	 res=new Response(urlString);
	     }else{ 
		    res=new Response(urlString,true);
	     }
	    SetJsonArray();
		 // An empty body skips parsing and returns the list unchanged; a non-empty body that
		 // leaves array null shows the toast and adds nothing.
		 if(!"".equals(res.asString())){
			 if(array!=null){
	          for(int i=0;i<array.length();i++){
	        	  DBitem temp=new DBitem();
	        		   try {
						JSONObject json=array.getJSONObject(i);
						temp.setTitle(json.getString("title"));
		        		temp.setImage(json.getString("image"));
		        		temp.setThum_image(json.getString("thum_image"));
		        		temp.setContent(json.getString("content"));
		        		temp.setType(json.getString("type"));
		        		temp.setTime(json.getString("time"));
		        		temp.setKeyword(json.getString("keyword"));
		        		temp.setLocation(json.getString("location"));
		        		temp.setLink(json.getString("link"));
	        		} catch (JSONException e) {
						e.printStackTrace();
					}
	        		   // A missing key stops filling this item at that field, but the partly
	        		   // filled item is still added.
	        		   tempList.add(temp);
	            }
	        }else{
	    	  // called off the UI thread, so the toast is shown from the main looper
	    	  new Handler(Looper.getMainLooper()).post(new Runnable() {
	    		  public void run() {
	    			  Toast.makeText(DaldebexApplication.mContext, "network is not available", Toast.LENGTH_SHORT).show();
	    		  }
	    	  });
	    	       }
		 }
	  this.dBitems.addAll(tempList);
	  return this.dBitems;
		}
	     
	/*1,function for getting the image's information
	 * this function is special for the get image info
	 * ,in the url-string is fixed.
	 */
		public List<Results> getImageInfo(){
			List<Results> results=new ArrayList<Results>();
			String urlString=server("http://203.0.113.10:8080/show/tlogin");
			res=new Response(urlString);
			SetJsonObject();
			if(!"".equals(res.asString())){
			try {
				// Reads the array under result from the object; any failure ends the loop and
				// returns the records built so far.
				this.array=json.getJSONArray("result");
			     if(array!=null){
			          for(int i=0;i<array.length();i++){
			        	  Results temp=new Results();
			        		   JSONObject json=array.getJSONObject(i);
			        		   temp.setRes_visible(json.getInt("res_visible"));
			        		   temp.setRes_url(json.getString("res_url"));
			        		   temp.setRes_name(json.getString("res_name"));
			        		   results.add(temp);
			            }
			        }
			    } catch (Exception e) {
					e.printStackTrace();
				}
			  }
			return results;
	}
		public List<Playeritem> GetPlayerList(Map<String,String> map){
		   return this.GetPlayerList(map,false);
		}
		public List<Playeritem> GetPlayerList(Map<String,String> map ,boolean over){
		     List<Playeritem> tempList=new ArrayList<Playeritem>();
		     String urlString=readySMGURL(map);
		     // Unlike GetDBlist, over=true still uses the two-argument constructor, passing false.
		     if(over){
		         res=new Response(urlString,false);
		     }else{
		    	 res=new Response(urlString,true);
		     }
		    SetJsonArray();
	        if(!"".equals(res.asString())){
	        	// An empty or absent array only logs; the accumulated playeritems list is still
	        	// returned.
	        	if(array!=null&&array.length()!=0){
	          for(int i=0;i<array.length();i++){
	        	  Playeritem player=new Playeritem();
	        		   try {
	        			JSONObject json=array.getJSONObject(i);
	        			player.setTitle(json.getString("title"));
	            		player.setAvatar(json.getString("avatar"));
	            		player.setLink(json.getString("link"));
						player.setAddress(json.getString("address"));
						player.setAge(json.getString("age"));
						player.setVoteNumber(json.getString("voteNumber"));
						player.setHobby(json.getString("hobby"));
						player.setDream(json.getString("dream"));
						player.setEnounce(json.getString("enounce"));
						player.setType(json.getString("type"));
						player.setTime(json.getString("time"));
						player.setId(json.getString("id"));
						player.setClassid(json.getString("classid"));
						player.setWork(json.getString("work"));
						player.setNum(json.getString("number"));
	        		} catch (Exception e) {
						e.printStackTrace();
					}
	        		   // Any parse failure leaves later fields unset, but the player is still
	        		   // added.
	        		   tempList.add(player);
	            }
	        	}else Log.d("dev","the array is null");
	        }
	        this.playeritems.addAll(tempList);
	        return this.playeritems;
		} 
		//this function isued for the get news data
		public List<NewsInfo> GetNews(Map<String,String> map){
			   return this.GetNews(map,false);
			}
		public String getPages(Map<String,String> map){
		  // Stays 0 when the body is empty or pagetotal cannot be read.
		  String pages="0";
		   String urlString=readySMGURL(map);
		   res=new Response(urlString);
		   SetJsonObject();
		   if(!"".equals(res.asString())){
			 try {
				pages=json.getString("pagetotal");		
			} catch (Exception e) {
				e.printStackTrace();
		    }
		}
		  return pages;
		}
		public List<NewsInfo> GetNews(Map<String,String> map ,boolean save){
			     List<NewsInfo> tempList=new ArrayList<NewsInfo>();
			     String urlString=readySMGNewsURL(map);
			     res=new Response(urlString,save);
			     SetJsonArray();
		        if(!"".equals(res.asString())){
		          for(int i=0;i<array.length();i++){
		        	  NewsInfo temp=new NewsInfo();
		        		   try {
							JSONObject json=array.getJSONObject(i);
							temp.setBlurb(json.getString("blurb"));
		            		temp.setTitle(json.getString("title"));
		            		temp.setImage(json.getString("image"));
		            		temp.setContent(json.getString("content"));
		            		temp.setType(json.getString("type"));
		            		temp.setTime(json.getString("time"));
		            		// hit and commentcount are read as ints, so a non-numeric value ends
		            		// this item's fill there.
		            		temp.setHit(json.getInt("hit"));
		            		temp.setComment_count(json.getInt("commentcount"));
		            		temp.setKeyword(json.getString("keyword"));
		            		temp.setLocation(json.getString("location"));
		            		temp.setLink(json.getString("link"));
		        		} catch (JSONException e) {
							e.printStackTrace();
						}
		        		   tempList.add(temp);
		            	}
		        }
		        this.news.addAll(tempList);
		        return this.news;
			  }  
		//对网络请求返回数据字符串的转换，把它转换成一个整形数据后返回;
		public int getSubmit(Map<String,String> map){
			String str="";
			String urlString=readyVOTEURL(map);
			res=new Response(urlString);
			SetJsonObject();
		     if(!"".equals(res.asString())){
		    	 try {
		        	 str=json.getString("success");
		    	      // Maps the success string 0, 1 or 2 to the same int; any other value, a
		    	      // missing key or an empty body falls through to 9999.
		    	      if(str.equals("0")){
		    	    	return 0;
		    	       }
		    	     else if(str.equals("1")){
			    	    	return 1;
			    	    }else if(str.equals("2")){
			    	    	return 2;
			    	    }
		    	 } catch (Exception e) {
						e.printStackTrace();
					}
		           }
		        
		    return 9999;
		   }
		public String getNum(Map<String,String> map){
			String result="";
			String str="";
			String urlString=readyVoteNumberURL(map);
			System.out.println("the url String is :"+urlString);
			res=new Response(urlString);
			if(!"".equals(res.asString())){
				str=res.asString();
				String tempresult="";
				  // Splits on runs of non-digits and keeps the last run of digits. Example: a body
				  // {"count":"15"} splits into "" and "15", giving 15; a body with no digits
				  // yields an empty array and returns "".
				  String[] strNum=str.split("\\D+");
				  for(int i=0;i<strNum.length;i++){
					  tempresult=""+strNum[i];
				  }
				  
				  if(tempresult.equals("")|| tempresult==null){
					  return result;
				  }
				  return tempresult;
				  
		    	    
		    }
		       return result;
		}
		
		public String[] GetZDImage(){
			int time=0;
			int i=0;
			String[] imagesString=new String[4];
			// time grows by one each pass, as i does, so i+time runs 1, 3, 5, 7 and the files
			// fetched are live1, live3, live5 and live7; a slot stays null when its body is empty
			// and gets "" when no first element can be read.
			while(i<imagesString.length){
			time++;
			String urlString=server("http://static.example/live"+(i+time)+"/list.jason");
			res=new Response(urlString);
			if(!"".equals(res.asString())){
				   JSONArray get=res.asJSONArray();
				   String im="";
				   try {
					if(get!=null){
						im=get.get(0).toString();
						  }else im="";
					  } catch (JSONException e) {
						e.printStackTrace();
					}
				  imagesString[i]=im;	   
			}
			  i++;
			}
			return imagesString;			
		}
		//update the local apk by information from net
		public UpdateInfo getVersion(Map<String,String> map){
			    UpdateInfo info=new UpdateInfo();
			    List<String> list=new ArrayList<String>();
			     String path=server("http://203.0.113.10:8080/show/checkVersion");
			     res=new Response(path);
			     SetJsonObject(); 
			// An empty body returns a blank UpdateInfo, a body that gives no object returns null,
			// and success=false returns the blank UpdateInfo with no fields set.
			if(!"".equals(res.asString())){
				if(json!=null){
				    try {
				      Boolean is=json.getBoolean("success");
				      if(is==true){
				    	  array=json.getJSONArray("path");
				    	  for(int i=0;i<array.length();i++){
				    		  list.add(array.get(i).toString());
				    	  }
				    	  info.setUrls(list);
				    	  info.setVersion_code(json.getInt("versionCode"));
				    	  info.setMsg(json.getString("msg"));
				    	  info.setVersion_name(json.getString("versionName"));
				      }
				    } catch (Exception e) {
					   e.printStackTrace();
		           }
				  }else{
				      Log.d("Daldebex","the json is not current");
				      info=null;
				      }
			}
			return info; 
			}
		public File getFileFromServer(String path,ProgressDialog dialog){
			File file=null;
			URL url=null;
			InputStream in=null;
			FileOutputStream fileout=null;
			BufferedInputStream bufferin=null;
			//if the sdcard is useful
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			  Log.d("dev","sdcard useful");
			  try {
				   url=new URL(path);
				   HttpURLConnection con=(HttpURLConnection)url.openConnection();
				   con.setConnectTimeout(50000);
				   // The dialog's maximum is the reported content length and its progress the
				   // running byte total, so both count bytes.
				   dialog.setMax(con.getContentLength());
				   in=con.getInputStream();
				   //save the file to  sdcard;
				   File updir=Environment.getExternalStorageDirectory();
				   if(!updir.exists()){
					   updir.mkdirs();
				   }
				   // Always writes updata.apk in the root of external storage, replacing any
				   // earlier file of that name.
				   file=new File(updir.getAbsolutePath(),"updata.apk");
				   fileout=new FileOutputStream(file);
				   bufferin=new BufferedInputStream(in);
				   byte[] buffer=new byte[1024];
				   int len;
				   int total=0;
				   while((len=bufferin.read(buffer))!=-1){
					   fileout.write(buffer, 0, len);
					   total+=len;
					   dialog.setProgress(total);
				       }
				} catch (Exception e) {
					e.printStackTrace();
					// a download cut off is no file
					file=null;
				}finally{
					// Streams close in finally so a failed read still releases them; a close
					// failure is only logged and leaves the returned file as it was.
					try {
						if(fileout!=null)fileout.close();
						if(bufferin!=null)bufferin.close();
						if(in!=null)in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
			}else{
				Log.d("dev","sdcard unuseful");
			}
			return file;
		}
		public String Login(Map<String,String> map){
			String result;
			// Adds action=login to the caller's map itself, so the caller sees that entry
			// afterwards; the raw body is returned unparsed.
			map.put("action", "login");
			res=new Response(readyOURURL(map));
			result=res.asString();
			return result;
		}
		public String Register(Map<String,String> map){
			// Mutates the caller's map in the same way, with action=register, and returns the raw
			// body.
			map.put("action", "register");
			res=new Response(readyOURURL(map));
			String result=res.asString();
			return result;
		}
		public String Find(Map<String,String> map){
			String result="";
			return result;
			}


	}
