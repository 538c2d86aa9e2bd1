/*
 * Builds a long-duration Toast whose custom view is the image_toast layout, with its image view
 * sized to the full display measured once in the constructor. Each call to Guangaoone inflates a
 * fresh view and returns the toast unshown, so the caller must call show() itself.
 */
package com.melbetor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daldebex.R;

/*
    this class is use to add sth. of advertise to this app
*/
public class Guangao {
	   private DisplayMetrics disMetrics;
	   private WindowManager winmanager;
	   private Context mContext;
	  
	   public Guangao(Context con){
		   
		   this.mContext=con;
		   winmanager=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		   disMetrics=new DisplayMetrics();
		   winmanager.getDefaultDisplay().getMetrics(disMetrics);
	   }
	   public Toast Guangaoone(){
		     Toast one=new Toast(mContext);
		     LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		     View view_toast=inflater.inflate(R.layout.image_toast, null);
		     // Width and height come from the constructor's snapshot of the display, so a later
		     // rotation is not reflected.
		     LinearLayout.LayoutParams ll2=new LinearLayout.LayoutParams(disMetrics.widthPixels,disMetrics.heightPixels);
		     ImageView iv=(ImageView)view_toast.findViewById(R.id.iv_image_toast);
		     iv.setLayoutParams(ll2);
		     one.setView(view_toast);
		     one.setDuration(Toast.LENGTH_LONG);
		     one.setGravity(33, 0, 0);
		     return one;
	   }
}
