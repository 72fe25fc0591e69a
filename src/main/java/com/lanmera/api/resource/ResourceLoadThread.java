package com.lanmera.api.resource;

import android.content.Context;

import com.lanmera.api.util.AppUtils;
import com.lanmera.api.util.FileCleaner;
import com.lanmera.api.util.FileUtils;
import com.lanmera.api.util.Logger;
import com.lanmera.api.util.StringUtils;

final class ResourceLoadThread extends Thread {
    final ResourceManager owner;
    final Context context;
    final ResourceManager callback;
    
    

    ResourceLoadThread(ResourceManager owner, Context context, ResourceManager callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
    	boolean isLandscape = AppUtils.isLandscape(context);
    	if (isLandscape == false) {
    		if (ResourceUrls.isValid(owner.resourceInfo.portraitUrl)) {
    			String fileName200 = AppUtils.getFileName(owner.resourceInfo.portraitUrl);
    			Logger.i(ResourceManager.TAG, "fileName : " + fileName200);
    			final String portraitresourcePath = owner.baseDir + "_f/vs";
    			boolean isResFile200 =FileUtils.isResFile(fileName200, context, portraitresourcePath);
    			Logger.i(ResourceManager.TAG, "isResFile : "  + isResFile200);
    			if (isResFile200) {
    				owner.resourceInfo.portraitPath = (FileUtils.getDirPath(context,portraitresourcePath)) + fileName200;
    				Logger.i(ResourceManager.TAG, "本地存在资源    竖屏 ");
    			} else {
    				FileCleaner.deleteFile((FileUtils.getDirPath(context,portraitresourcePath)));
    				Logger.i(ResourceManager.TAG, "竖屏  删除本地资源");
    	    		owner.resourceInfo.portraitPath  = ResourceDownloader.download(owner.resourceInfo.portraitUrl,portraitresourcePath,fileName200,context);
    			}
    		}
    	}else{
    		if (ResourceUrls.isValid(owner.resourceInfo.landscapeUrl)) {
    			String fileName300 = AppUtils.getFileName(owner.resourceInfo.landscapeUrl);
    			Logger.i(ResourceManager.TAG, "fileName : " + fileName300);
    			final String landscaperesourcePath = owner.baseDir + "_f/ss";
    			boolean isResFile300 = FileUtils.isResFile(fileName300,context,landscaperesourcePath);
    			Logger.i(ResourceManager.TAG, "isResFile : "  + isResFile300);
    			if (isResFile300) {
    				owner.resourceInfo.landscapePath = (FileUtils.getDirPath(context,landscaperesourcePath)) + fileName300;
    				Logger.i(ResourceManager.TAG, "本地存在资源 不需下载 横屏  ");
    			} else {
    				FileCleaner.deleteFile((FileUtils.getDirPath(context,landscaperesourcePath)));
    				Logger.i(ResourceManager.TAG, "横屏  删除本地资源");
    				owner.resourceInfo.landscapePath = ResourceDownloader.download(owner.resourceInfo.landscapeUrl, landscaperesourcePath,fileName300,context);
    			}
    		}
    		
    	}
    	boolean ok01 = StringUtils.isNotEmpty(owner.resourceInfo.portraitPath) && ResourceUrls.isValid(owner.resourceInfo.portraitUrl);
    	boolean ok02 = StringUtils.isNotEmpty(owner.resourceInfo.landscapePath) && ResourceUrls.isValid(owner.resourceInfo.landscapeUrl);
    	
		if (isLandscape == false && !ok01) {// 竖屏
    		Logger.w(ResourceManager.TAG, "资源处理失败 丢弃 消息");
    		return;
            
        } else if (isLandscape == true && !ok02) {
        	Logger.w(ResourceManager.TAG, "资源处理失败 丢弃 消息");
    		return;
        }else{
            ResourceManager.onLoadFinished(owner, callback, context);
        }
    }
}
