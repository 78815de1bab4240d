/*
 * A screen that lays one movable, resizable text sticker over a cached image and saves the result
 * as a JPEG. onCreate wires the views and pickers, then after 500 ms loads
 * AppResources.cachedBitmap, builds a canvas the size of that bitmap and assembles the sticker
 * from a text view and two handles, whose touch listeners report through the holder's listener.
 * The activity implements the TextEditorListener callbacks, keeping the current sticker in
 * activeEditor. Done pushes the typed text into the sticker, hides its handles and border, and
 * snapshots viewlayout to the path taken from ImageEditorActivity.outputPath.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.adapter.FontAdapter;
import app.media.AppResources;
import text.CloseTouchListener;
import text.MoveTouchListener;
import text.ResizeTouchListener;
import text.StickerTextView;
import text.TextEditorListener;
import text.TextPreviewHolder;
import app.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;

import photo.video.maker.slideshow.photovideomaker.R;

public class EditTextActivity extends androidx.appcompat.app.AppCompatActivity implements TextEditorListener, ColorAdapter.ColorListener {
    /**
     * Holds the snapshot made by saveImage; being static, it is shared by every instance of this
     * screen.
     */
    public static Bitmap bitmapForPreview;
    public FrameLayout canvasLayout;
    public RecyclerView colorRecycler,fontRecycler;
    public TextPreviewHolder textEditorView;
    public EditText textEditor;
    public FrameLayout viewlayout,fontTab,colorTab;
    public ImageView applyEdit,cancelEdit,backgroundImgV;

    public Bitmap backgroundBitmap;
    /**
     * Replaced in onCreate by ImageEditorActivity.outputPath; saveImage writes the JPEG to
     * whatever this holds at that moment.
     */
    public String filePath = "";

    /**
     * Eighteen colors parsed once per instance, the last two being white and black.
     */
    public final int[] myColor = {
            Color.parseColor("#f26d7d"),
            Color.parseColor("#f06eaa"),
            Color.parseColor("#a864a8"),
            Color.parseColor("#8560a8"),
            Color.parseColor("#605ca8"),
            Color.parseColor("#5674b9"),
            Color.parseColor("#448ccb"),
            Color.parseColor("#00bff3"),
            Color.parseColor("#1cbbb4"),
            Color.parseColor("#3cb878"),
            Color.parseColor("#7cc576"),
            Color.parseColor("#acd373"),
            Color.parseColor("#fff568"),
            Color.parseColor("#fbaf5d"),
            Color.parseColor("#f68e56"),
            Color.parseColor("#f26c4f"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#000000")
    };

    /**
     * The handles and the text border are hidden before saveImage runs because the snapshot draws
     * viewlayout exactly as it is on screen.
     */
    public View.OnClickListener doneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (textEditorView != null) {
                TextPreviewHolder.resizeIcon.setVisibility(View.GONE);
                TextPreviewHolder.closeIcon.setVisibility(View.GONE);
                TextPreviewHolder.textView.setBackgroundColor(Color.TRANSPARENT);
                // An empty field clears the sticker text, so the "Click to enter text" prompt is
                // not saved into the image.
                if (textEditor.getText().toString().equals("")) {
                    textEditorView.updateText("");
                    textEditorView.setInitParams("");
                } else {
                    textEditorView.updateText(textEditor.getText().toString());
                }
            }
            // Runs even when no sticker exists, for example after it was closed, in which case
            // only the background is saved.
            EditTextActivity.this.saveImage();
        }
    };

    /**
     * Copies the field into the sticker and hides the keyboard without leaving the screen; it does
     * nothing while no sticker exists.
     */
    public View.OnClickListener applyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (textEditorView != null) {
                textEditorView.updateText(textEditor.getText().toString());
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
            }
        }
    };

    /**
     * Only hides the keyboard; the typed text stays in the field and the sticker keeps its
     * previous text.
     */
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
        }
    };

    /**
     * Set through setCurrentEditor and cleared by removeTextEditor; most callbacks do nothing
     * while it is null.
     */
    public TextPreviewHolder activeEditor = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        filePath = ImageEditorActivity.outputPath;
        findViewById(R.id.dBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.dDone)).setOnClickListener(doneListener);
        textEditor = (EditText) findViewById(R.id.dEditText);

        colorRecycler = (RecyclerView) findViewById(R.id.dColorRecycle);
        LinearLayoutManager horizontalLayout = new LinearLayoutManager(EditTextActivity.this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(horizontalLayout);

        fontRecycler = (RecyclerView) findViewById(R.id.dFontStyleRecycle);
        LinearLayoutManager fontHorizontalLayout = new LinearLayoutManager(EditTextActivity.this, LinearLayoutManager.HORIZONTAL, false);
        fontRecycler.setLayoutManager(fontHorizontalLayout);

        fontTab = (FrameLayout) findViewById(R.id.dFont);
        colorTab = (FrameLayout) findViewById(R.id.dColor);

        backgroundImgV = (ImageView) findViewById(R.id.dImage);
        viewlayout = (FrameLayout) findViewById(R.id.dMainFrameEditor);
        // A Handler made here posts to the main thread; until this runs, backgroundBitmap and
        // textEditorView are still null, so a Done tap before it saves viewlayout without a
        // sticker.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = AppResources.cachedBitmap;
                backgroundBitmap = bitmap;
                backgroundImgV.setImageBitmap(bitmap);
                // The sticker is built only when none exists yet.
                if (textEditorView == null) {
                    int canvasWidth = EditTextActivity.this.backgroundBitmap.getWidth();
                    int canvasHeight = EditTextActivity.this.backgroundBitmap.getHeight();
                    canvasLayout = new FrameLayout(getApplicationContext());
                    canvasLayout = new FrameLayout(EditTextActivity.this);
                    // The canvas takes the bitmap's pixel size and is centred in viewlayout, so a
                    // 720 by 1280 bitmap gives a 720 by 1280 canvas.
                    FrameLayout.LayoutParams canvasLayoutLP = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
                    canvasLayoutLP.gravity = Gravity.CENTER;
                    canvasLayout.setLayoutParams(canvasLayoutLP);
                    viewlayout.addView(canvasLayout);
                    textEditorView = new TextPreviewHolder(EditTextActivity.this);
                    // Size of the resize and close handles: 28dp converted with the horizontal dpi
                    int handleSize = Math.round(getResources().getDisplayMetrics().xdpi / 160.0f * 28);
                    textEditorView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    FrameLayout frameLayout = new FrameLayout(textEditorView.context);
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // The text view and both handles live in static fields of TextPreviewHolder,
                    // which is how doneListener reaches them without an instance.
                    TextPreviewHolder.textView = new StickerTextView(textEditorView.context, textEditorView.listener);
                    TextPreviewHolder.textView.setText(StringUtils.newBuilder("").append(textEditorView.text).toString(), TextView.BufferType.SPANNABLE);
                    TextPreviewHolder.textView.setTextColor(Color.WHITE);
                    // The text starts at 1080 px.
                    TextPreviewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1080.0f);
                    TextPreviewHolder.textView.setMaxLines(300);
                    TextPreviewHolder.textView.setBackgroundResource(R.drawable.border_textview);
                    TextPreviewHolder.textView.setGravity(Gravity.CENTER);
                    TextPreviewHolder.textView.setClickable(true);
                    TextPreviewHolder.textView.setFocusable(true);
                    TextPreviewHolder.textView.setFocusableInTouchMode(true);
                    frameLayout.addView(TextPreviewHolder.textView);
                    TextPreviewHolder.resizeIcon = new ImageView(textEditorView.context);
                    // Each handle is handleSize pixels square, e.g. 56 px when xdpi is 320 (320 /
                    // 160 * 28). Gravity 51 is Gravity.TOP | Gravity.LEFT (48 | 3), so only the
                    // margins decide where a handle sits.
                    TextPreviewHolder.resizeIcon.setLayoutParams(new FrameLayout.LayoutParams(handleSize, handleSize, 51));
                    TextPreviewHolder.resizeIcon.setBackgroundResource(R.drawable.text_resize_icon);
                    TextPreviewHolder.resizeIcon.setClickable(true);
                    TextPreviewHolder.resizeIcon.setFocusable(true);
                    TextPreviewHolder.resizeIcon.setFocusableInTouchMode(true);
                    frameLayout.addView(TextPreviewHolder.resizeIcon);
                    TextPreviewHolder.closeIcon = new ImageView(textEditorView.context);
                    TextPreviewHolder.closeIcon.setLayoutParams(new FrameLayout.LayoutParams(handleSize, handleSize, 51));
                    TextPreviewHolder.closeIcon.setBackgroundResource(R.drawable.text_close_icon);
                    TextPreviewHolder.closeIcon.setClickable(true);
                    TextPreviewHolder.closeIcon.setFocusable(true);
                    TextPreviewHolder.closeIcon.setFocusableInTouchMode(true);
                    frameLayout.addView(TextPreviewHolder.closeIcon);
                    textEditorView.setInitParams(textEditorView.text);
                    // The text and each of the two handles get their own touch listener, and all
                    // three report through textEditorView.listener.
                    MoveTouchListener moveListener = new MoveTouchListener(textEditorView.context, textEditorView.listener, TextPreviewHolder.resizeIcon, TextPreviewHolder.closeIcon);
                    TextPreviewHolder.textView.setOnTouchListener(moveListener);
                    ResizeTouchListener resizeListener = new ResizeTouchListener(TextPreviewHolder.textView, TextPreviewHolder.closeIcon, textEditorView.listener);
                    TextPreviewHolder.resizeIcon.setOnTouchListener(resizeListener);
                    TextPreviewHolder.closeIcon.setOnTouchListener(new CloseTouchListener(textEditorView.listener));
                    textEditorView.addView(frameLayout);
                    // Registers this holder as the current editor through the holder's own
                    // listener.
                    textEditorView.listener.setCurrentEditor(textEditorView);
                    canvasLayout.addView(textEditorView);
                    // The field starts empty, so the sticker shows the prompt until the user
                    // applies text.
                    textEditor.setText("");
                    FrameLayout.LayoutParams textLP = (FrameLayout.LayoutParams) TextPreviewHolder.textView.getLayoutParams();
                    // Offsets the text 100 px from the canvas's left and top edges, and
                    // updateControls is called only after this position is set.
                    textLP.leftMargin = 100;
                    textLP.topMargin = 100;
                    TextPreviewHolder.textView.setLayoutParams(textLP);
                    textEditorView.updateControls();
                    if (textEditor.getText().toString().equals("")) {
                        textEditorView.updateText("Click to enter text");
                        textEditorView.setInitParams("Click to enter text");
                    } else {
                        textEditorView.updateText(textEditor.getText().toString());
                        textEditorView.setInitParams(textEditor.getText().toString());
                    }
                }
            }
        },500);

        applyEdit = (ImageView) findViewById(R.id.dDoneApply);
        applyEdit.setOnClickListener(applyListener);
        cancelEdit = (ImageView) findViewById(R.id.dCancel);
        cancelEdit.setOnClickListener(cancelListener);
        applyEdit.setVisibility(View.VISIBLE);
        cancelEdit.setVisibility(View.VISIBLE);

        setupPickers();
    }

    /**
     * Shows the color list with a fresh adapter. performClick runs whatever listener fontTab
     * already has before a new FontPanel replaces it: on the call from onCreate none has been set
     * by this code, while on later calls the previous FontPanel runs and leaves the font list
     * visible.
     */
    public final void setupPickers(){

        // The activity is passed both as the context and as the ColorListener it implements.
        ColorAdapter colorAdapter = new ColorAdapter(this, this);
        colorRecycler.setAdapter(colorAdapter);
        // Forced left-to-right so the color order stays the same in right-to-left locales.
        colorRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        colorRecycler.setVisibility(View.VISIBLE);
        fontRecycler.setVisibility(View.GONE);
        fontTab.performClick();

        colorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontRecycler.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.VISIBLE);
            }
        });


        fontTab.setOnClickListener(new FontPanel());
    }

    /**
     * Switches the panel to fonts, creating a new FontAdapter on each tap.
     */
    public final class FontPanel implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            colorRecycler.setVisibility(View.GONE);
            fontRecycler.setVisibility(View.VISIBLE);
            fontRecycler.setAdapter(new FontAdapter(EditTextActivity.this, new FontListener()));
        }

        /**
         * Gives the font adapter's callback a reference to the enclosing activity through its
         * activity field.
         */
        public final class FontListener implements FontAdapter.FontCallback {
            public final EditTextActivity activity = EditTextActivity.this;
        }
    }

    /**
     * Forwards new layout parameters to the current sticker, and ignores them when none is set.
     */
    @Override
    public final void updateTextLayout(FrameLayout.LayoutParams params) {
        if (activeEditor != null) {
            activeEditor.setLayoutParmasExistView(params);
        }
    }

    /**
     * Removes the sticker from the canvas and drops both references, so from then on Done saves
     * only the background and apply does nothing.
     */
    @Override
    public final void removeTextEditor() {
        if (activeEditor != null) {
            canvasLayout.removeView(activeEditor);
            textEditorView = null;
            activeEditor = null;
        }
    }

    @Override
    public final void setCurrentEditor(TextPreviewHolder editor) {
        activeEditor = editor;
    }

    @Override
    public final void onEditorDismissed() {

    }

    @Override
    public final void applyEditorText() {
        if (activeEditor != null) {
            activeEditor.refresh();
        }
    }

    /**
     * Unlike applyEditorText this has no null check, so it needs a current editor to have been
     * set.
     */
    @Override
    public final void commitEditor() {
        activeEditor.refresh();
    }

    /**
     * Captures viewlayout at its current size into bitmapForPreview, creating the bitmap before
     * the drawing cache is destroyed, and writes it as JPEG to the editor's output file. On any
     * exception the screen stays open without setting a result.
     */
    private void saveImage() {

        try {
            File file = new File(filePath);
            Uri uri = Uri.parse("file://" + file.getPath());
            int canvasLayoutHeight = EditTextActivity.this.viewlayout.getHeight();
            int canvasLayoutWidth = EditTextActivity.this.viewlayout.getWidth();
            EditTextActivity.this.viewlayout.setDrawingCacheEnabled(true);
            EditTextActivity.this.viewlayout.buildDrawingCache();
            bitmapForPreview = Bitmap.createBitmap(EditTextActivity.this.viewlayout.getDrawingCache());
            EditTextActivity.this.viewlayout.destroyDrawingCache();
            // Opened only once the snapshot exists, so a failed capture leaves no stream open.
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality is 90 here, against 100 for the slideshow frames.
            bitmapForPreview.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // The result carries no Intent data; the image exists only in the file at filePath and
            // in bitmapForPreview.
            setResult(RESULT_OK);
           finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap on the sticker rebuilds the pickers, and through setupPickers the font list ends up
     * shown.
     */
    @Override
    public void onTapListener(View view) {
        setupPickers();
    }
}
