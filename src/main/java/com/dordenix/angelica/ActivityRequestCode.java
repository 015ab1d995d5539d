package com.dordenix.angelica;

/**
 * Request codes passed through onActivityResult to the registered listeners; each value must stay
 * distinct.
 */
public interface ActivityRequestCode
{
	int PHOTO_CAMERA_RAW						= 0x01;		// from camera raw	
	int PHOTO_LIBRARY_RAW						= 0x02;		// from photo library
	int PHOTO_FINAL_CLIPPED						= 0x03;		// final clipped
}
