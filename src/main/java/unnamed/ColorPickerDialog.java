/*
 * Dialog that lets the user pick a brush size plus either a solid colour or a bitmap fill, and
 * reports the choice through OnColorSelectedListener. showColorPicker shows the dialog and
 * inflates a fresh layout. It seeds the size bar and a ColorPickerView from the current brush and
 * colour or bitmap, then wires the shader swatches and the two buttons. One button only dismisses;
 * the other reports a drawable if the picker holds one, otherwise a colour, and then dismisses.
 * Nothing is built in onCreate, so the content exists only after showColorPicker runs.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.hzw.doodle.dialog.ColorPickerView;

public class ColorPickerDialog extends Dialog  {
    /**
     * Receives the result only from the confirm button, which calls it without a null check, so it
     * must be non-null.
     */
    private OnColorSelectedListener listener;

    private final boolean enabled = true;
    private final String TAG = "ColorPicker";
    Context context;

    /**
     * 颜色选择监听器
     */
    public interface OnColorSelectedListener {

        /**
         * 当选择颜色的时候，这个方法会被调用
         *
         * @param color
         *            选择了的颜色
         */
        void onColorSelected(int color, int size);
        /**
         * Called instead of onColorSelected when the picker holds a drawable at confirm time; size
         * is the seek bar progress.
         */
        void onDrawableSelected(Drawable background, int size);
    }

    /**

     * @param context
     * @param listener 选择颜色的监听器
     */
    public ColorPickerDialog(Context context, OnColorSelectedListener listener, int themeResId) {
        super(context,themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        }

    /**
     * Show the colour picker
     */

    public void showColorPicker(DoodleBrush currentBrush, Drawable currentColorOrBg, final int brushSizeMax) {
        // show() runs first, so the dialog is already created when setContentView is called at the
        // end; each call inflates and installs a new layout.
        super.show();
        // The picker area is 220 by 180 dp, converted to pixels for the current display.
        final int colorPicSize =DisplayUtils.dpToPx(context,220);
        final int colorPicSizeH =DisplayUtils.dpToPx(context,180);
        ViewGroup rootView = (ViewGroup)View.inflate(context,AppResourceIds.LayoutIds.doodle_color_selector_dialog, null);
        final TextView sizeText = rootView.findViewById(AppResourceIds.ViewIds.doodle_txtview_size);
        final SeekBar sizeSeekBar = rootView.findViewById(AppResourceIds.ViewIds.doodle_seekbar_size);
        // Registered before setMax and setProgress, so when the initial setProgress below changes
        // the value, the size label is updated too.
        sizeSeekBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Keeps the size at least 1: a drag to 0 is pushed back to 1, and that second
                    // change re-enters this callback and sets the label to 1.
                    if(progress==0){
                        seekBar.setProgress(1);
                    }else{
                        sizeText.setText(""+progress);
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        // Max is set before progress because SeekBar clamps progress to the current max, so a
        // brush size above a lower default max would be clipped.
        sizeSeekBar.setMax(brushSizeMax);
        // The brush size is truncated, so 12.7 becomes 12.
        sizeSeekBar.setProgress((int)currentBrush.getSize());

        ViewGroup pickerContainer = rootView.findViewById(AppResourceIds.ViewIds.doodle_color_selector_container);
        // The picker is constructed with Color.BLACK; a current value that is neither a
        // BitmapDrawable nor a ColorDrawable, including null, leaves it as constructed.
        final ColorPickerView colorPicker = new ColorPickerView(context, Color.BLACK,colorPicSize,colorPicSizeH,null);
        if(currentColorOrBg instanceof BitmapDrawable){
            colorPicker.setDrawable((BitmapDrawable)currentColorOrBg);
        }else if(currentColorOrBg instanceof ColorDrawable){
            colorPicker.setColor(((ColorDrawable)currentColorOrBg).getColor());
        }
        // Index 0 places the picker before any children the layout already has in the container.
        pickerContainer.addView(colorPicker, 0, new ViewGroup.LayoutParams(colorPicSize, colorPicSizeH));




        // Each swatch must be an ImageView whose drawable is a BitmapDrawable, or the casts below
        // throw ClassCastException.
        View.OnClickListener colorClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ImageView image = (ImageView)v;
                colorPicker.setDrawable((BitmapDrawable)image.getDrawable());
            }
        };

        ViewGroup shaderContainer = rootView.findViewById(AppResourceIds.ViewIds.doodle_shader_container);
        // Every direct child of the shader container becomes a swatch; nested children are not
        // visited.
        for(int i=0;i<shaderContainer.getChildCount();i++) {
            shaderContainer.getChildAt(i).setOnClickListener(colorClickListener);
        }

        View.OnClickListener cancelClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ColorPickerDialog.this.dismiss();
            }
        };
        // This button only dismisses; the listener is not told.
        rootView.findViewById(AppResourceIds.ViewIds.dialog_enter_btn_01).setOnClickListener(cancelClickListener);

        rootView.findViewById(AppResourceIds.ViewIds.dialog_enter_btn_02).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A drawable on the picker wins over its colour, so after a swatch click the
                // result is reported as a drawable.
                if(colorPicker.getDrawable()!=null) {
                    listener.onDrawableSelected(colorPicker.getDrawable(), sizeSeekBar.getProgress());
                }else {
                    listener.onColorSelected(colorPicker.getColor(), sizeSeekBar.getProgress());
                }
                ColorPickerDialog.this.dismiss();
            }
        });

        setContentView(rootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // An outside touch does not dismiss the dialog.
        this.setCanceledOnTouchOutside(false);
    }

}
