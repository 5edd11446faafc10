/*
 * Plain holder for one photo album: its name, its image list and a separately kept count.
 */
package com.velbenia.android.utils.photo;

import com.velbenia.android.entity.ImageItem;

import java.util.List;

/**
 * 
 * 相册组实体类
 *
 */
public class ImageBucket {
	public int count = 0;// 相册中图片的数量
	public String bucketName;// 相册组的名称
	public List<ImageItem> imageList;// 相册中图片的集合

}
