/*
 * Stand-in for the maker's picture chooser library (com.brabevel.yychosesdk, not served by any registry).
 * The invisible screen behind YYChoseSDK: asks the system picker or camera for pictures, copies them to files
 * and answers the listener (onCancel when nothing was picked).
 */
package com.brabevel.yychosesdk.SDK;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.brabevel.yychosesdk.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ChoseActivity extends Activity {
    static final int MODE_PIC = 0;
    static final int MODE_CAMERA = 1;

    private File mCameraFile;
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxCount = getIntent().getIntExtra("maxCount", 1);
        Intent intent;
        if (getIntent().getIntExtra("mode", MODE_PIC) == MODE_CAMERA) {
            mCameraFile = newFile(".jpg");
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxCount > 1);
        }
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            answer(new ArrayList<Photo>());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Photo> photos = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (mCameraFile != null) {
                if (mCameraFile.length() > 0) {
                    photos.add(new Photo(mCameraFile.getAbsolutePath()));
                }
            } else if (data != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (int i = 0; i < uris.size() && photos.size() < mMaxCount; i++) {
                    String path = copy(uris.get(i));
                    if (path != null) {
                        photos.add(new Photo(path));
                    }
                }
            }
        }
        answer(photos);
    }

    private File newFile(String ext) {
        File dir = new File(getFilesDir(), "chose");
        dir.mkdirs();
        return new File(dir, System.nanoTime() + ext);
    }

    private String copy(Uri uri) {
        File file = newFile(".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void answer(ArrayList<Photo> photos) {
        YYChoseSDK.OnSelectListener listener = YYChoseSDK.mOnSelectListener;
        YYChoseSDK.mOnSelectListener = null;
        finish();
        if (listener != null) {
            if (photos.isEmpty()) {
                listener.onCancel();
            } else {
                listener.onResult(photos, false);
            }
        }
    }
}
