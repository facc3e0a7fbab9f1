/*
 * Shows the shared page list YYScanSDK.bitmaps in a three-column grid and lets the user add pages
 * from the photo picker, delete them, reorder them by dragging a handle, and re-filter a page by
 * tapping it. The static list is the only data store: the adapter reads it by position, and every
 * change is followed by a notify call or by showListView, which builds a new adapter. The toolbar
 * can return the list through the SDK's static result listener, or merge the pages into one tall
 * PNG or a PDF and open a share chooser. Slow work runs on BackgroundExecutor, and list changes
 * and UI updates are posted back with runOnUiThread while a LoadingDialog covers the screen.
 */
package org.opencv.scan.SDK;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yypdflibrary.YYPdfSDK;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.opencv.R;

public class FilterImgListActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "FilterImgOneActivity";

    private TextView
            mBtSave,
            mBtAdd,
            mBtHePng,
            mBtHePdf;
    private ImageView mBtBack;
    private SwipeMenuRecyclerView mRecyclerView;
    private LinearLayout mIdTopp;
    /**
     * Captures the static listener when the activity object is created; onResume writes it back,
     * so Save reports to this listener even if the static field was reassigned while another
     * screen was in front.
     */
    private final YYScanSDK.OnBitmapListResultListener mListener = YYScanSDK.mOnBitmapListResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout._scan_activity_img_filter_list);
        initView();
        // setDrag runs after initView because it configures mRecyclerView, which is only assigned
        // there.
        setDrag();
    }
    private void setDrag(){
        DefaultItemDecoration mDivider = new DefaultItemDecoration(getResources().getColor(R.color.transparent), 20, 20, 99);
        mRecyclerView.addItemDecoration(mDivider);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setFocusable(false);
        // 菜单点击监听。
        SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            }
        };

        mRecyclerView.setItemViewSwipeEnabled(false); // 关闭侧滑item功能
        // 设置菜单点击的监听。
        mRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // 拖拽监听
        OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                // The drag helper calls this once per cell crossed, and each call swaps two
                // neighbours. For example, dragging A from 0 to 2 in [A,B,C] gives (0,1) ->
                // [B,A,C] and then (1,2) -> [B,C,A]. Returning true accepts each step.
                mAutoAdapter.sortData(fromPosition,toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                int position = srcHolder.getAdapterPosition();
            }
        };
        // Long-press dragging is off, so a drag starts only from the sort handle's touch listener
        // in onBindViewHolder.
        mRecyclerView.setLongPressDragEnabled(false);
        mRecyclerView.setOnItemMoveListener(mItemMoveListener);
        /*
         * 监听Item的状态，拖拽或者侧滑是会有状态的改变。
         */
        OnItemStateChangedListener itemStateChangedListener = new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // When the drag ends, the alpha and border set at drag start are undone.
                if (actionState == ACTION_STATE_IDLE) {
                    try {
                        // 拖拽结束。
                        viewHolder.itemView.setAlpha(1f);
                        RoundedImageView img = viewHolder.itemView.findViewById(R.id.id_img);
                        if (img!=null){
                            img.setBorderWidth(0F);
                            img.setBorderColor(0);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        // Runs even if resetting the view fails. Rebuilding the adapter rebinds
                        // every row, so the position each click and delete listener captured at
                        // bind time matches the reordered list again, because notifyItemMoved
                        // alone does not rebind.
                        showListView();
                    }
                } else if (actionState == ACTION_STATE_DRAG) {
                    try {
                        // 拖拽开始。
                        viewHolder.itemView.setAlpha(0.9f);
                        RoundedImageView img = viewHolder.itemView.findViewById(R.id.id_img);
                        if (img!=null){
                            img.setBorderWidth(20F);
                            img.setBorderColor(Color.RED);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        mRecyclerView.setOnItemStateChangedListener(itemStateChangedListener);
    }
    @Override
    public void onResume() {
        super.onResume();
        YYScanSDK.mOnBitmapListResultListener = mListener;
        // Rebuilds the grid on each resume, so changes to the shared list made while this screen
        // was paused become visible.
        showListView();
    }
    /**
     * 显示列表
     */
    public void showListView(){
        // A new adapter each time forces a full rebind from YYScanSDK.bitmaps; mAutoAdapter always
        // points at the adapter currently attached.
        mAutoAdapter = new AutoAdapter();
        mRecyclerView.setAdapter(mAutoAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
    }
    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mIdTopp = findViewById(R.id.id_topp);
        mBtBack = findViewById(R.id.bt_back);
        mBtSave = findViewById(R.id.bt_save);
        mBtAdd = findViewById(R.id.bt_add);
        mBtHePng = findViewById(R.id.bt_he_png);
        mBtHePdf = findViewById(R.id.bt_he_pdf);
        mBtBack.setOnClickListener(this);
        mBtSave.setOnClickListener(this);
        mBtAdd.setOnClickListener(this);
        mBtHePng.setOnClickListener(this);
        mBtHePdf.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_back) {
            finish();
        } else if (id == R.id.bt_save) {
            // Save, PNG merge and PDF merge all refuse an empty list. mergeBitmapList would
            // otherwise request a 0x0 bitmap, which Bitmap.createBitmap rejects.
            if (YYScanSDK.bitmaps.size()==0){
                ToastUtil.warning("请先添加一张图片");
                return;
            }
            LoadingDialog.show(this, LoadingDialog.DialogType.CENTER,false,"处理中……");
            mBtSave.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hands the listener the shared list object itself, after the 500 ms delay
                    // during which the loading dialog is showing.
                    if (YYScanSDK.mOnBitmapListResultListener!=null) YYScanSDK.mOnBitmapListResultListener.result(true,YYScanSDK.bitmaps);
                    LoadingDialog.hidden();
                    finish();
                }
            },500);
        } else if (id == R.id.bt_add) {
            // The picker opens only after the storage permission callback reports success; a
            // denial does nothing.
            YYPerUtils.sdMIThree(this, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
                @Override
                public void result(boolean isSuccess, String permission) {
                    if (isSuccess) {
                        YYChoseSDK.getInstance(FilterImgListActivity.this).chosePic(false, 10, new YYChoseSDK.OnSelectListener() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, boolean isOrignal) {
                                // photos : 选择到的图片
                                // isOrignal : 图片是否需要原图
                                if (photos!= null&&photos.size()>0){
                                    LoadingDialog.show(FilterImgListActivity.this, LoadingDialog.DialogType.CENTER,false,"加载中……");
                                    BackgroundExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Decoding runs off the UI thread. Files that
                                            // BitmapFactory cannot decode return null and are
                                            // skipped, so a selection of three with one unreadable
                                            // file adds two pages.
                                            final List<Bitmap> added = new ArrayList<>();
                                            for (Photo p:photos) {
                                                Bitmap b = BitmapFactory.decodeFile(p.path);
                                                if (b != null) added.add(b);
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The shared list is changed only on the UI thread,
                                                    // so the adapter never sees it change in the middle
                                                    // of a layout pass.
                                                    YYScanSDK.bitmaps.addAll(added);
                                                    LoadingDialog.hidden();
                                                    showListView();
                                                }
                                            });
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            });
        } else if (id == R.id.bt_he_png) {
            if (YYScanSDK.bitmaps.size()==0){
                ToastUtil.warning("请先添加一张图片");
                return;
            }
            LoadingDialog.show(this, LoadingDialog.DialogType.CENTER,false,"加载中……");
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Takes a snapshot array of the pages, stacks them vertically with no gap,
                        // and saves the result under a timestamp name.
                        Bitmap[] bitmapArray = YYScanSDK.bitmaps.toArray(new Bitmap[YYScanSDK.bitmaps.size()]);
                        Bitmap mergedBitmap = mergeBitmapList(true,0,bitmapArray);
                        String path = saveBitmpToAPPFile(mergedBitmap,createID());
                        // saveBitmpToAPPFile returns an empty string on any failure, so this turns
                        // a failed write into the catch branch and its error toast.
                        if (TextUtils.isEmpty(path)) throw new Exception("保存失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.hidden();
                                ToastUtil.success("合并成功");
                                share(path,"image/*");
                            }
                        });
                    }catch (Exception e){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.hidden();
                                ToastUtil.err("合并失败");
                            }
                        });
                    }
                }
            });

        } else if (id == R.id.bt_he_pdf) {
            if (YYScanSDK.bitmaps.size()==0){
                ToastUtil.warning("请先添加一张图片");
                return;
            }
            LoadingDialog.show(this, LoadingDialog.DialogType.CENTER,false,"处理中……");
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < YYScanSDK.bitmaps.size(); i++) {
                            // Each page is written as a separate PNG named timestamp_index, so
                            // pages saved within the same second still get distinct names.
                            String path = saveBitmpToAPPFile(YYScanSDK.bitmaps.get(i),createID()+"_"+i);
                            list.add(path);
                        }
                        final File desFile = new File(getFilesDir(),createID()+".pdf");
                        // The target PDF file and its directory are created before the PDF library
                        // is given the file.
                        if (!desFile.exists()){
                            File dir = new File(desFile.getParent());
                            dir.mkdirs();
                            desFile.createNewFile();
                        }
                        YYPdfSDK.getInstance().imagesToPdf(list, desFile, new YYPdfSDK.OnPdfListener() {
                            @Override
                            public void result(boolean success, String pdfPath) {
                                // The PDF callback's thread is not controlled here, so dialog and
                                // toast work is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.hidden();
                                        if (success){
                                            ToastUtil.success("合并成功");
                                            share(desFile.getAbsolutePath(),"*/*");
                                        }else {
                                            ToastUtil.err("合并失败");
                                        }
                                    }
                                });
                            }
                        });
                    }catch (Exception e){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.hidden();
                                ToastUtil.err("合并失败");
                            }
                        });
                    }
                }
            });
        }
    }
    /**
     * 将一组bitmap连接起来
     * */
    public Bitmap mergeBitmapList(boolean vOrH, int space/* px*/, Bitmap...bitmapList){
        // First pass sizes the canvas. Vertical mode sums the heights plus space per page and
        // keeps the widest width; horizontal mode does the reverse. For example, pages 100x50 and
        // 80x30 stacked vertically with space 0 give a 100x80 canvas. Space is added after every
        // page, including the last, so the canvas ends with one trailing gap.
        int allWidth = 0, allHeight = 0;
        for (Bitmap bitmap : bitmapList) {
            if (vOrH){
                allHeight = allHeight + bitmap.getHeight() + space;
                if (bitmap.getWidth() > allWidth) allWidth = bitmap.getWidth();
            }else {
                allWidth = allWidth + bitmap.getWidth() + space;
                if (bitmap.getHeight() > allHeight) allHeight = bitmap.getHeight();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(allWidth, allHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect mRect = new Rect(0, 0, allWidth, allHeight);
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);// 所要绘制的颜色
        mPaint.setStyle(Paint.Style.FILL);// 填充
        mPaint.setAntiAlias(true);// 开启抗锯齿
        // Fills the canvas with white so the margins beside narrower pages, and any gaps, are not
        // transparent.
        canvas.drawRect(mRect, mPaint);
        int drawnWidth = 0, drawnHeight = 0;
        for (Bitmap bitmap2 : bitmapList) {
            if (vOrH){
                // Centres each page across the width. In the example above, the 80-wide page is
                // drawn at left (100-80)/2 = 10, top 50.
                int left = (allWidth-bitmap2.getWidth())/2;
                Log.d(TAG,"drawBitmap:"+drawnHeight+":"+allHeight);
                canvas.drawBitmap(bitmap2,left, drawnHeight, null);
                drawnHeight = drawnHeight+space+bitmap2.getHeight();
            }else {
                int top = (allHeight-bitmap2.getHeight())/2;
                canvas.drawBitmap(bitmap2,drawnWidth, top, null);
                drawnWidth = drawnWidth+space+bitmap2.getWidth();
            }
        }
        return bitmap;
    }
    /**
     * 生成id
     */
    public String createID() {
        // The name has one-second resolution, so two merges started within the same second get the
        // same name, and the later write replaces the earlier file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date);
    }
    /**
     * 分享
     * */
    private void share(String path, String type) {
        // An empty path, which is what a failed save returns, ends with an error toast instead of
        // a share.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.err("分享失败！");
            return;
        }
        File file = new File(path);
        Uri imageUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider",
                    new File(path));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType(type);
        // The flag is set on both the share intent and the chooser.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(shareIntent, "分享到");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(chooser);
    }
    /**
     * 保存bitmap到应用内部文件
     * */
    public String saveBitmpToAPPFile(Bitmap bitmap,String filename){
        // Returns the absolute path on success and "" after any exception; callers test the result
        // with TextUtils.isEmpty.
        String path = "";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            InputStream in = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());

            // Writes into the app's internal files directory, and an existing file with the same
            // name is overwritten.
            File file = new File(getFilesDir(),filename+".png");
            if (!file.exists()){
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buf = new byte[10];
            int len;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // Copies the encoded bytes ten at a time into a second buffer, then writes them to the
            // file in a single call.
            while((len = in.read(buf)) != -1) {
                outStream.write(buf,0,len);
            }
            fos.write(outStream.toByteArray());
            outStream.close();
            in.close();
            fos.flush();
            fos.close();

            path = file.getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
        }
        return path;
    }
    /**
     * Replaced by every showListView call; the drag listener sorts through whichever adapter is
     * current.
     */
    private AutoAdapter mAutoAdapter;
    /**
     * Has no list of its own. The item count, binding, deletion, replacement and swapping all act
     * directly on YYScanSDK.bitmaps.
     */
    public class AutoAdapter extends RecyclerView.Adapter{
        @Override
        public int getItemViewType(int position) {
            return 0;
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new AutoViewHolder(View.inflate(FilterImgListActivity.this, R.layout._scan_item_bitmap_sort,null));
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int  position) {
            final AutoViewHolder autoViewHolder = (AutoViewHolder) holder;
            // This bitmap and position are captured by the listeners below and stay fixed until
            // the row is bound again.
            final Bitmap bitmap = YYScanSDK.bitmaps.get(position);
            Glide.with(FilterImgListActivity.this).load(bitmap).into(autoViewHolder.img);
            autoViewHolder.btDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the page at the bound position; notifyDataSetChanged then rebinds
                    // every row, so later rows get their shifted positions.
                    YYScanSDK.bitmaps.remove(position);
                    notifyDataSetChanged();
                }
            });
            autoViewHolder.btSort.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        // Pressing the handle starts the drag for this row. Returning false lets
                        // the touch event carry on to other handlers.
                        mRecyclerView.startDrag(holder);
                    }
                    return false;
                }
            });
            autoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG,"00000000000");
                    LoadingDialog.show(FilterImgListActivity.this,LoadingDialog.DialogType.CENTER,false,"处理中……");
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Writes the page to the fixed name temp.png, so each tap replaces the
                            // previous temporary file before its path goes to filterImage.
                            final String temp = saveBitmpToAPPFile(bitmap, "temp");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.hidden();
                                    Log.d(TAG,"00000000000_111111");
                                    YYScanSDK.getInstance().filterImage(FilterImgListActivity.this, temp, new YYScanSDK.OnBitmapListResultListener() {
                                        @Override
                                        public void result(boolean success, List<Bitmap> list) {
                                            if (success){
                                                // On success, the tapped page is replaced by the
                                                // first bitmap the filter returns.
                                                YYScanSDK.bitmaps.set(position,list.get(0));
                                                notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        }
        @Override
        public int getItemCount() {
            // A null shared list is treated as empty instead of throwing.
            return (YYScanSDK.bitmaps==null)?0:YYScanSDK.bitmaps.size();
        }
        /**
         * 改变数据集合的位置
         * @param srcPosition
         * @param targetPosition
         */
        public void sortData(int srcPosition,int targetPosition){
            try {
                // Collections.swap throws for an out-of-range index, for example
                // RecyclerView.NO_POSITION (-1). The catch logs it and leaves both the list and
                // the adapter unchanged.
                Collections.swap(YYScanSDK.bitmaps, srcPosition, targetPosition);
                //通知Adapter刷新移位
                notifyItemMoved(srcPosition, targetPosition);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        /**
         * Looks up the thumbnail, delete button and sort handle once per inflated row so binding
         * does not search the view tree again.
         */
        private class AutoViewHolder extends RecyclerView.ViewHolder{
            RoundedImageView img;
            ImageView btDel,btSort;
            public AutoViewHolder(@NonNull View inflate) {
                super(inflate);
                img = inflate.findViewById(R.id.id_img);
                btDel = inflate.findViewById(R.id.id_del);
                btSort = inflate.findViewById(R.id.id_sort);
            }
        }
    }
}
