/*
 * Makes sure the media file for the current screen orientation is stored locally, on a background
 * thread, then reports completion to ResourceManager. It reads the URL from owner.resourceInfo. It
 * reuses a file already stored under that orientation's subdirectory of owner.baseDir, or else
 * hands that directory to FileCleaner and downloads anew. The resulting path is written back into
 * the same resourceInfo. ResourceManager.onLoadFinished is called only when the current
 * orientation's path is non-empty and its URL valid; otherwise the thread logs a warning and ends
 * without any callback.
 */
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
    	// Only the orientation in effect when the thread runs is handled; the other orientation's
    	// path is left as it was.
    	boolean isLandscape = AppUtils.isLandscape(context);
    	if (isLandscape == false) {
    		if (ResourceUrls.isValid(owner.resourceInfo.portraitUrl)) {
    			String fileName = AppUtils.getFileName(owner.resourceInfo.portraitUrl);
    			Logger.i(ResourceManager.TAG, "fileName : " + fileName);
    			// Portrait files live under baseDir plus "_f/vs" while the landscape branch uses
    			// "_f/ss", so the two orientations never share a directory.
    			final String portraitResourcePath = owner.baseDir + "_f/vs";
    			boolean isResFile =FileUtils.isResFile(fileName, context, portraitResourcePath);
    			Logger.i(ResourceManager.TAG, "isResFile : "  + isResFile);
    			if (isResFile) {
    				owner.resourceInfo.portraitPath = FileUtils.getDirPath(context,portraitResourcePath) + fileName;
    				Logger.i(ResourceManager.TAG, "本地存在资源    竖屏 ");
    			} else {
    				// Reached only when the expected file name is absent; the directory goes to
    				// FileCleaner.deleteFile before the download writes into it.
    				FileCleaner.deleteFile(FileUtils.getDirPath(context,portraitResourcePath));
    				Logger.i(ResourceManager.TAG, "竖屏  删除本地资源");
    	    		// Whatever ResourceDownloader.download returns becomes the path, so a null or
    	    		// empty result makes portraitOk false below.
    	    		owner.resourceInfo.portraitPath  = ResourceDownloader.download(owner.resourceInfo.portraitUrl,portraitResourcePath,fileName,context);
    			}
    		}
    	}else{
    		if (ResourceUrls.isValid(owner.resourceInfo.landscapeUrl)) {
    			String fileName = AppUtils.getFileName(owner.resourceInfo.landscapeUrl);
    			Logger.i(ResourceManager.TAG, "fileName : " + fileName);
    			final String landscapeResourcePath = owner.baseDir + "_f/ss";
    			boolean isResFile = FileUtils.isResFile(fileName,context,landscapeResourcePath);
    			Logger.i(ResourceManager.TAG, "isResFile : "  + isResFile);
    			if (isResFile) {
    				owner.resourceInfo.landscapePath = FileUtils.getDirPath(context,landscapeResourcePath) + fileName;
    				Logger.i(ResourceManager.TAG, "本地存在资源 不需下载 横屏  ");
    			} else {
    				FileCleaner.deleteFile(FileUtils.getDirPath(context,landscapeResourcePath));
    				Logger.i(ResourceManager.TAG, "横屏  删除本地资源");
    				owner.resourceInfo.landscapePath = ResourceDownloader.download(owner.resourceInfo.landscapeUrl, landscapeResourcePath,fileName,context);
    			}
    		}
    		
    	}
    	// Both flags also re-check the URL, so a path left from an earlier run does not count once
    	// its URL is invalid.
    	boolean portraitOk = StringUtils.isNotEmpty(owner.resourceInfo.portraitPath) && ResourceUrls.isValid(owner.resourceInfo.portraitUrl);
    	boolean landscapeOk = StringUtils.isNotEmpty(owner.resourceInfo.landscapePath) && ResourceUrls.isValid(owner.resourceInfo.landscapeUrl);
    	
		if (isLandscape == false && !portraitOk) {// 竖屏
    		Logger.w(ResourceManager.TAG, "资源处理失败 丢弃 消息");
    		return;
            
        } else if (isLandscape == true && !landscapeOk) {
        	Logger.w(ResourceManager.TAG, "资源处理失败 丢弃 消息");
    		return;
        }else{
            // Reached only after the current orientation's path is set, and runs on this worker
            // thread.
            ResourceManager.onLoadFinished(owner, callback, context);
        }
    }
}
