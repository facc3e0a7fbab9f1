package org.opencv.scan.Core.model;

import android.graphics.Bitmap;

/**
 * A captured or loaded picture, before correction.
 * <p>
 * Coordinates: the picture is shown turned clockwise by {@link #mRotate} degrees (0, 90, 180, 270) and
 * stretched to {@link #mViewPort} = {width, height}. {@link #mEdgePoints} are the document's 4 corners in
 * that shown space: x0,y0 top-left, x1,y1 top-right, x2,y2 bottom-right, x3,y3 bottom-left (clockwise).
 */
public class RawBitmapDocument {
    public Bitmap mPhoto;
    public int mRotate;
    public float[] mViewPort;
    public float[] mEdgePoints;

    public RawBitmapDocument(Bitmap photo, int rotate, float[] viewPort, float[] edgePoints) {
        mPhoto = photo;
        mRotate = ((rotate % 360) + 360) % 360;
        mViewPort = viewPort;
        // own copy: the crop view writes the user's corners into it; no edges yet = the whole picture
        mEdgePoints = edgePoints != null && edgePoints.length >= 8 ? edgePoints.clone()
                : new float[]{0, 0, viewPort[0], 0, viewPort[0], viewPort[1], 0, viewPort[1]};
    }
}
