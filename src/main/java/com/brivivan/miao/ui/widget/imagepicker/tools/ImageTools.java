/*
 * Reads images from the MediaStore external images table through a ContentResolver and turns the
 * rows into picker models. One method lists all images as file URIs. Two others group existing
 * files by parent directory into ImageFolder lists, one filling mImages and the other mPics. The
 * last two return the newest existing image path or up to twenty newest images. Every method
 * catches any Throwable, prints it and returns what it had gathered so far, and each cursor is
 * closed in a finally block.
 */
package com.brivivan.miao.ui.widget.imagepicker.tools;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.brivivan.miao.entity.MsgPicInfo;
import com.brivivan.miao.ui.widget.imagepicker.models.ImageFolder;
import com.brivivan.miao.ui.widget.imagepicker.models.ItemModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ImageTools {
    /**
     * 获取相册图片
     */
    public static ArrayList<ItemModel> getGalleryPhotos(ContentResolver cr) {
        ArrayList<ItemModel> galleryList = new ArrayList<>();
        Cursor imagecursor = null;
        try {
            String[] columns = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID};

            // Rows are sorted by _ID ascending, and the reverse at the end turns this into highest
            // ID first.
            imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns,
                    null,
                    null,
                    MediaStore.Images.ImageColumns._ID);
            int dataColumnIndex = -1;
            if(imagecursor!=null&&imagecursor.getCount() > 0)
            {
            	while (imagecursor.moveToNext()) {
            		ItemModel item = new ItemModel();
            		// The DATA column index is looked up once, on the first row, and reused for
            		// every later row.
            		if(dataColumnIndex==-1)
            		{
            			dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            		}
					item.mPath = "file://" + imagecursor.getString(dataColumnIndex);
                    galleryList.add(item);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (imagecursor != null) {
                imagecursor.close();
            }
        }

        // For example, rows with IDs 3, 7 and 9 come back as 9, 7, 3.
        Collections.reverse(galleryList);
        return galleryList;
    }


    /**
    * 获取文件夹图片
 	 */
    public static ArrayList<ImageFolder> getImageFolderInfos(ContentResolver cr)
    {
    	ArrayList<ImageFolder> pathList = new ArrayList<>();
    	Cursor cursor = null;
    	try {	    		
				
				String[] columns = new String[]{
						BaseColumns._ID,
                        MediaStore.Images.ImageColumns.DATA};
				
				// Rows come newest first, so the first row seen for a directory is its newest
				// image and becomes mFirstImagePath. Folders also end up ordered by their newest
				// image.
				String orderBy = ImageColumns.DATE_ADDED + " desc";
				
				cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
				
				// Index 1 is DATA's position in the projection above, so reordering the columns
				// would break this read.
				int dataColumnIndex = 1;
				if (cursor != null) {
					HashMap<String, Integer> tmpDir = new HashMap<>();
					String path;
					File file;
					ImageFolder folder;
					String dirPath;
				    while (cursor.moveToNext()) {
				    	path = cursor.getString(dataColumnIndex);
				        file = new File(path);
				        // Rows whose file is gone from disk are skipped, so stale MediaStore
				        // entries create no folder.
				        if (file == null||!file.exists()) {
				          continue;
				        }
				        File parentFile = file.getParentFile();
				        if (parentFile == null) {
				          continue;
				        }
				        ItemModel item = new ItemModel();
				        item.mPath = path;
				        dirPath = parentFile.getAbsolutePath();
				        // tmpDir maps each directory path to its folder's index in pathList, so
				        // later images join the existing folder instead of creating a duplicate.
				        if (!tmpDir.containsKey(dirPath)) {
				        	folder = new ImageFolder();
				        	folder.mFirstImagePath = path;
				        	folder.mFolderPath = dirPath;
				        	// The name is the last path segment, so "/sdcard/DCIM/Camera" gives
				        	// "Camera".
				        	folder.mFolderName = dirPath.substring(dirPath.lastIndexOf("/") + 1);
				          
				        	folder.mImages.add(item);
				        	pathList.add(folder);
				        	// The folder was just appended, so indexOf finds it at the last
				        	// position, size minus one.
				        	tmpDir.put(dirPath, pathList.indexOf(folder));
				        } else {
				        	folder = pathList.get(tmpDir.get(dirPath));
				        	folder.mImages.add(item);
				        }
				   }
				   tmpDir.clear();
       	}
			
    	} catch (Throwable e) {
            e.printStackTrace();
        } finally {
			if(cursor!=null)
			{
				cursor.close();
			}
        }
    	
    	return pathList;	
    }

    /**
     * 获取文件夹图片
     */
    public static ArrayList<ImageFolder> getPicFolders(ContentResolver cr)
    {
        // This uses the same grouping as getImageFolderInfos, but each image becomes a MsgPicInfo
        // built from its path and goes into mPics, leaving mImages empty.
        ArrayList<ImageFolder> pathList = new ArrayList<>();
        Cursor cursor = null;
        try {

            String[] columns = new String[]{
                    BaseColumns._ID,
                    MediaStore.Images.ImageColumns.DATA};

            String orderBy = ImageColumns.DATE_ADDED + " desc";

            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

            int dataColumnIndex = 1;
            if (cursor != null) {
                HashMap<String, Integer> tmpDir = new HashMap<>();
                String path;
                File file;
                ImageFolder folder;
                String dirPath;
                while (cursor.moveToNext()) {
                    path = cursor.getString(dataColumnIndex);
                    file = new File(path);
                    if (file == null||!file.exists()) {
                        continue;
                    }
                    File parentFile = file.getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    MsgPicInfo item = new MsgPicInfo(path);
                    dirPath = parentFile.getAbsolutePath();
                    if (!tmpDir.containsKey(dirPath)) {
                        folder = new ImageFolder();
                        folder.mFirstImagePath = path;
                        folder.mFolderPath = dirPath;
                        folder.mFolderName = dirPath.substring(dirPath.lastIndexOf("/") + 1);

                        folder.mPics.add(item);
                        pathList.add(folder);
                        tmpDir.put(dirPath, pathList.indexOf(folder));
                    } else {
                        folder = pathList.get(tmpDir.get(dirPath));
                        folder.mPics.add(item);
                    }
                }
                tmpDir.clear();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null)
            {
                cursor.close();
            }
        }

        return pathList;
    }


    /**
	 * 获取最新的一张图片路径
	 */
	public static String getLatestImage(ContentResolver cr) {
		// path stays null when cr is null, when the query fails before any row is read, or when
		// there are no rows.
		String path = null;
		if (cr != null) {
			Cursor cursor = null;
			try {

                String orderBy = ImageColumns.DATE_ADDED + " desc";

                cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ImageColumns.DATA}, null, null, orderBy);

				// The loop stops at the first row whose file exists. If no file exists, path is
				// left holding the last row's path.
				while (cursor!=null && cursor.moveToNext()) {
					path = cursor.getString(0);
					if (new File(path).exists()) {
						break;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return path;
	}
	
	
	

	/**
	 * 获取图片列表
	 */
	public static ArrayList<MsgPicInfo> getImages(ContentResolver cr) {
		// The result is null only when cr is null; otherwise it is a list, which may be empty.
		ArrayList<MsgPicInfo> imgs = null;
		if (cr != null) {
			imgs = new ArrayList<MsgPicInfo>(20);
			
			Cursor cursor = null;
			try {
				
				String orderBy = ImageColumns.DATE_ADDED + " desc";
				
				cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA,MediaStore.Images.ImageColumns.WIDTH,MediaStore.Images.ImageColumns.HEIGHT,MediaStore.Images.ImageColumns.ORIENTATION}, null, null, orderBy);
				String path;
				int width;
				int height;
				int orientation;
				while (cursor!=null && cursor.moveToNext()) {
					// Indices 0 to 3 follow the projection order: DATA, WIDTH, HEIGHT,
					// ORIENTATION.
					path = cursor.getString(0);
					if (new File(path).exists()) {
						width = cursor.getInt(1);
						height = cursor.getInt(2);
						orientation = cursor.getInt(3);
						imgs.add(new MsgPicInfo(path,width,height,orientation));
						// Only files that exist count toward the cap of 20, so at most the 20
						// newest existing images are returned.
						if(imgs.size()>=20)
						{
							break;
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return imgs;

	}

}
