package photo.video.maker.slideshow.photovideomaker.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.adapter.ArrangeItemAdapter;
import app.ads.AdConfig;
import data.ProcessedImages;
import app.listeners.ArrangeBackClickListener;
import app.listeners.ArrangeNextClickListener;
import app.listeners.ArrangeVideoEditListener;
import app.media.BitmapUtils;
import app.media.DeviceUtils;
import app.media.StorageDirs;
import model.ImageItem;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;
import app.render.Config;

/**
 * Lets the user reorder PreferenceManager.instance.selectedImages by dragging in a three-column
 * grid. It then either returns to the preview or renders every image to a temporary JPEG and opens
 * PhotoVideoEditorActivity.
 */
public class ArrangeImagePhotoVideoActivity extends androidx.appcompat.app.AppCompatActivity {
    public static final int NONE = 0;
    public ImageView doneButton, backButton;
    public Dialog loaderDialog;
    public PreferenceManager sharedpreference;
    public boolean fromPreview = false;

    public ArrangeItemAdapter adapter;
    public RecyclerView recyclerView;

    public ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        @Override
        public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // The shared list moves the item just as notifyItemMoved moves its cell, shifting the
            // ones between, so the stored order always matches what the grid shows.
            sharedpreference.selectedImages.add(toPosition, sharedpreference.selectedImages.remove(fromPosition));
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // 15 allows up, down, left and right (1 | 2 | 4 | 8), so items can move across rows
            // and columns. Swipe flags of 0 keep onSwiped from ever being called.
            return makeMovementFlags(15, 0);
        }

        @Override
        public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Swiping is disabled; items are only reordered by dragging.
        }

        @Override
        public final boolean isLongPressDragEnabled() {
            return true;
        }
    };

    public int count = 0;
    // Set by CropClickListener: the position being edited and the file the editor writes.
    public int editPosition;
    public String editOutput;

    /**
     * From the preview this only returns RESULT_OK (-1) and closes. Otherwise images are processed
     * here only for a photo video (Config.isSlideshowMode false); for a slideshow control passes to AdConfig with
     * ArrangeVideoEditListener.
     */
    public final void saveAndExit() {
        sharedpreference.isArranging = false;
        if (fromPreview) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        if (!Config.isSlideshowMode) {
            // SaveImageTask counts finished images against selectedImages.size(), so the path list
            // and counter must start empty for the editor to open exactly once.
            ProcessedImages.paths.clear();
            count = 0;
            // Read once so every load in this batch sees the same value.
            boolean isSquare = DeviceUtils.isSquare;
            loaderDialog = new Dialog(this, R.style.WideDialog);
            loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loaderDialog.setContentView(R.layout.dialog_loading);
            loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The user cannot dismiss the dialog; only the last SaveImageTask closes it.
            loaderDialog.setCancelable(false);
            loaderDialog.show();

            ProcessedImages.paths.clear();
            // All loads start together and may finish in any order; the loop does not wait for
            // them. Each result is stored at its own index, so the arranged order is kept.
            for (int i = 0; i < sharedpreference.selectedImages.size(); i++) {
                ProcessedImages.paths.add(null);
                RequestBuilder<Bitmap> request = Glide.with(this).asBitmap().load(sharedpreference.selectedImages.get(i).path);
                ArrangeBitmapTarget target = new ArrangeBitmapTarget(this, isSquare, i);
                request.into(target);
            }
        } else {
            AdConfig.getInstance().show(this, new ArrangeVideoEditListener(this));
        }
    }

    /**
     * Renders one bitmap at 720 wide over a blurred background, writes it as a JPEG in
     * tempImageDir and returns the file's path, or null when the JPEG could not be written.
     */
    public final class SaveImageTask extends AsyncTask {
        public Bitmap bitmap;
        public boolean isSquare;
        public int index;

        public SaveImageTask(Bitmap bitmap, boolean isSquare, int index) {
            this.bitmap = bitmap;
            this.isSquare = isSquare;
            this.index = index;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            // Output height is 720 for square and 1280 otherwise, for example 720 x 1280 when
            // isSquare is false.
            int outputHeight = isSquare ? 720 : 1280;
            Bitmap blur = BitmapUtils.blurBackground(ArrangeImagePhotoVideoActivity.this, bitmap, BitmapUtils.centerCrop(bitmap, 720, outputHeight), outputHeight);
            File file = new File(StorageDirs.tempImageDir.getAbsolutePath() + "/" + System.currentTimeMillis() + "_" + index + ".jpeg");
            // The file is named after the current millisecond and the image's index, and any
            // existing file with that name is replaced.
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                boolean written = blur.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                // compress reports a failed write, for example on a full disk, by returning false.
                if (!written) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable th) {
                return null;
            }
            return file.getAbsolutePath();
        }

        @Override
        public final void onPostExecute(Object result) {
            String path = (String) result;
            super.onPostExecute(path);
            ArrayList<String> paths = ProcessedImages.paths;
            if (paths != null) {
                paths.set(index, path);
            }
            // onPostExecute runs on the main thread, so increments never race. The editor opens
            // when count reaches the number of selected images.
            count++;
            if (count == sharedpreference.selectedImages.size()) {
                Context context = ArrangeImagePhotoVideoActivity.this;
                // An image that failed to load or to be written has no path: the editor is not
                // opened, and the user stays here to remove or replace it.
                if (ProcessedImages.paths.contains(null)) {
                    loaderDialog.dismiss();
                    Toast.makeText(context, "Error , Please try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // All images are processed: store their paths and open the editor.
                for (int i = 0; i < ProcessedImages.paths.size(); i++) {
                    // Each path is stored under Config.imageKeyPrefix plus its index, for example
                    // prefix + "0". commit writes synchronously, so the keys exist before the
                    // editor starts.
                    SharedPreferences.Editor editor = context.getSharedPreferences(Config.prefsName, Context.MODE_PRIVATE).edit();
                    editor.putString(Config.imageKeyPrefix + i, ProcessedImages.paths.get(i));
                    editor.commit();
                }
                Intent intent = new Intent(context, PhotoVideoEditorActivity.class);
                // The editor needs this count to know how many keys to read.
                intent.putExtra("img_count", ProcessedImages.paths.size());
                intent.putExtra("isSquare", isSquare);
                context.startActivity(intent);
                if (loaderDialog != null && loaderDialog.isShowing()) {
                    loaderDialog.dismiss();
                }
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // The folders are made before doInBackground writes into tempImageDir.
            if (!StorageDirs.tempImageDir.exists()) {
                StorageDirs.tempImageDir.mkdirs();
            }
            if (!StorageDirs.videoDir.exists()) {
                StorageDirs.videoDir.mkdirs();
            }
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 99 puts the edited image in place and redraws.
        if (resultCode == RESULT_OK && requestCode == 99) {
            ImageItem edited = new ImageItem();
            edited.path = edited.imagePath = editOutput;
            sharedpreference.selectedImages.set(editPosition, edited);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public final void onBackPressed() {
        // From the preview, back saves the order and returns a result just like Done.
        if (fromPreview) saveAndExit();
        else super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_image);


        // Only the presence of the extra matters, not its value.
        fromPreview = getIntent().hasExtra("extra_from_preview");
        sharedpreference = PreferenceManager.instance;
        // This stays true while the screen is open; saveAndExit sets it back to false.
        sharedpreference.isArranging = true;
        recyclerView = findViewById(R.id.dArraungeRecycle);
        backButton = findViewById(R.id.dBack);
        doneButton = findViewById(R.id.dDone);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        adapter = new ArrangeItemAdapter(this, DeviceUtils.isSquare);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        backButton.setOnClickListener(new ArrangeBackClickListener(this));
        doneButton.setOnClickListener(new ArrangeNextClickListener(this));
    }


    @Override
    public final void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
