/*
 * Holds one crop request's settings as public mutable fields, filled with defaults by the
 * constructor and read by the crop flow. Callers change fields after construction. The output URI
 * comes from CropHelper and can be regenerated.
 */
package com.fenrazo.thu.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropParams {
	public static final String CROP_TYPE = "image/*";  //裁剪文件类型  
	/**
	 * Enum toString yields the constant name, so this is "JPEG".
	 */
	public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString(); //裁剪文件输出格式  
	public static final int DEFAULT_COMPRESS_WIDTH = 640;
	public static final int DEFAULT_COMPRESS_HEIGHT = 854;
	public static final int DEFAULT_COMPRESS_QUALITY = 90;
	public static final int DEFAULT_ASPECT = 1; //裁剪框的比例  
    public static final int DEFAULT_OUTPUT = 300;//裁剪后图片的尺寸大小height与width一致  
    
	public Context context;  //处理request_code的activity
	public Uri uri;//裁剪图片保存地址   
    public String type;//裁剪文件类型  
    public String outputFormat;//裁剪文件输出格式  
    /**
     * Kept as the string "true", not a boolean, unlike the other flags.
     */
    public String crop;//设置是否裁剪，true: 可裁剪  
    public boolean scale;//是否保持比例,true:比例不变,类似于3:4  
    public boolean returnData;//return-data=true直接返回裁剪后的bitmap对象，这种只适用与小图片，返回值为data  
    public boolean noFaceDetection;//是否脸部识别   
    public boolean scaleUpIfNeeded;  //是否放大图像  
    
    /*
     * 压缩属性
     */
    public boolean enable;
    public boolean rotateToCorrectDirection;
    /**
     * Compression starts off, so the 640x854 size and quality 90 below are defaults that apply
     * only once a caller sets this to true.
     */
    public boolean compress;//是否压缩
    public int compressQuality;
    public int compressHeight;
    public int compressWidth;
    
	public int aspectY;//裁剪框的比例  
    public int aspectX;
    public int outputX;//裁剪后图片的尺寸大小height与width一致  
    public int outputY;
    
	public CropParams(Context context){
		this.context = context;  
        this.type = CROP_TYPE;  
		this.outputFormat = OUTPUT_FORMAT;   //输出
        this.crop = "true";  
      
        /*
         * 是否保持比例和支持裁剪？
         */
        this.scale = true;  
        this.returnData = false;  
        this.noFaceDetection = true;
        this.scaleUpIfNeeded = true;
        this.enable = true;
        this.rotateToCorrectDirection = false;
        
        this.compress = false;
        this.compressQuality = DEFAULT_COMPRESS_QUALITY;
        this.compressHeight = DEFAULT_COMPRESS_HEIGHT;
        this.compressWidth = DEFAULT_COMPRESS_WIDTH;
        
        /*
         * 设置输出比例和输出框的大小
         */
        this.aspectX = DEFAULT_ASPECT;
        this.aspectY = DEFAULT_ASPECT; 
        this.outputX = DEFAULT_OUTPUT;
        this.outputY = DEFAULT_OUTPUT;  

        // Runs last so every new instance starts with its own generated output URI.
        this.refreshUri();
	}
	
	/**
	 * Replaces uri with a new value from CropHelper, so an earlier URI is no longer referenced by
	 * these params.
	 */
	public void refreshUri(){  
        uri = CropHelper.generateUri();  
    }
}
