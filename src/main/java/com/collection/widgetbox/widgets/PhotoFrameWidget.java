/*
 * Builds and pushes the home-screen view for one photo-frame widget instance, all from inside the
 * four-argument constructor. The group number is parsed from the category string, and the widget's
 * own preferences file supplies the chosen theme, photo path and border. The theme picks a frame
 * drawable and a matching mask from the group's tables. For the default photo marker, the photo is
 * scaled into the mask's inner rectangle, clipped by the scaled mask and overlaid with the scaled
 * frame; a saved photo path is shown as loaded, with rounding for groups 15 and 16. The resulting
 * bitmap, an optional border image and a tap intent that opens the editor are set on a RemoteViews
 * and handed to AppWidgetManager.
 */
package com.collection.widgetbox.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.collection.widgetbox.customview.PhotoSectionView;
import com.collection.widgetbox.edit.EditActivity;
import com.midelor.photoframe.CropPhotoActivity;
import com.s20.launcher.cool.R;

import framing.FrameLayoutHelper;

import imaging.BitmapRecycler;
import imaging.FrameBitmapHelper;

import masking.MaskBitmapUtils;

import photos.PhotoBitmapLoader;

import widgetsupport.WidgetContextHelper;

public class PhotoFrameWidget extends BaseWidgets {

    /**
     * Preferences file named after the widget id, so each placed widget keeps its own theme,
     * photo, border and size values.
     */
    private SharedPreferences widgetPrefs;
    /**
     * Index into the current group's frame and mask tables; read with -1 as the value when the key
     * is absent.
     */
    private int theme;
    /**
     * Either the marker photo_path_def, which selects the composite branch, or a value handed to
     * PhotoBitmapLoader as a ready image.
     */
    private String photoPath;
    /**
     * Bitmap finally shown in iv_photo; each rounding step reassigns it, so the last assignment is
     * what the widget displays.
     */
    private Bitmap previewBitmap;
    /**
     * Group number; only 1 to 17 get past the switch, any other value stops construction in its
     * default branch.
     */
    private int frameIndex;
    /**
     * Name prefix of the border drawable; a size suffix is appended before the resource lookup.
     */
    private String borderName;
    /**
     * Source photo for the composite branch only; the saved-path branch never sets it.
     */
    private Bitmap photoBitmap;

    /**
     * Leaves every field at its Java default and pushes no view; only the four-argument
     * constructor reads preferences.
     */
    public PhotoFrameWidget() {
    }

    /**
     * Reads settings, renders and calls updateAppWidget in one pass, so creating an instance is
     * itself the widget update.
     */
    public PhotoFrameWidget(int widgetId, AppWidgetManager appWidgetManager, Context context, String category) {
        super();
        WidgetContextHelper.init(context);

        // category must be "Frame" followed by an integer, e.g. "Frame12" gives 12; any other
        // leftover text makes parseInt throw NumberFormatException.
        this.frameIndex = Integer.parseInt(category.replace("Frame", ""));
        // The same per-widget file is read again further down for the border and widget_size
        // values.
        this.widgetPrefs = context.getSharedPreferences("widget_data_" + widgetId, Context.MODE_PRIVATE);
        this.theme = widgetPrefs.getInt("theme", -1);
        this.photoPath = widgetPrefs.getString("photo", "");
        int[] frameIds;
        int[] frameMaskIds;
        // Each case lists the frame drawables and the mask drawables that the saved theme can
        // index. Some groups also include frames from later groups, so theme numbers are counted
        // within the group, not across all frames. A frame with several masks is listed once for
        // each of them.
        switch (frameIndex) {
            // Group 1 chains groups 1 to 5 plus the heart and rectangle frames, so positions
            // shift: photo_frame_2_2 is theme 4 here but theme 0 in group 2.
            case 1:
                frameIds = new int[] {
                        R.drawable.photo_frame_1_1,
                        R.drawable.photo_frame_1_2,
                        R.drawable.photo_frame_heart_front,
                        R.drawable.photo_frame_rectangle_front,
                        R.drawable.photo_frame_2_2,
                        R.drawable.photo_frame_2_1,
                        R.drawable.photo_frame_2_4,
                        R.drawable.photo_frame_2_3,
                        R.drawable.photo_frame_3_3,
                        R.drawable.photo_frame_3_2,
                        R.drawable.photo_frame_3_1,
                        R.drawable.photo_frame_4_1,
                        R.drawable.photo_frame_4_2,
                        R.drawable.photo_frame_5_1,
                        R.drawable.photo_frame_5_2,
                        R.drawable.photo_frame_5_3,
                        R.drawable.photo_frame_5_4,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_1_1,
                        R.drawable.photo_frame_mask_1_2,
                        R.drawable.photo_frame_heart_mask,
                        R.drawable.photo_frame_rectangle_mask,
                        R.drawable.photo_frame_mask_2_2,
                        R.drawable.photo_frame_mask_2_1,
                        R.drawable.photo_frame_mask_2_4,
                        R.drawable.photo_frame_mask_2_3,
                        R.drawable.photo_frame_mask_3_3,
                        R.drawable.photo_frame_mask_3_2,
                        R.drawable.photo_frame_mask_3_1,
                        R.drawable.photo_frame_mask_4_1,
                        R.drawable.photo_frame_mask_4_2,
                        R.drawable.photo_frame_mask_5_1,
                        R.drawable.photo_frame_mask_5_2,
                        R.drawable.photo_frame_mask_5_3,
                        R.drawable.photo_frame_mask_5_4
                };
                break;
            case 2:
                frameIds = new int[] {
                        R.drawable.photo_frame_2_2,
                        R.drawable.photo_frame_2_1,
                        R.drawable.photo_frame_2_4,
                        R.drawable.photo_frame_2_3,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_2_2,
                        R.drawable.photo_frame_mask_2_1,
                        R.drawable.photo_frame_mask_2_4,
                        R.drawable.photo_frame_mask_2_3,

                };
                break;
            case 3:
                frameIds = new int[] {
                        R.drawable.photo_frame_3_3,
                        R.drawable.photo_frame_3_2,
                        R.drawable.photo_frame_3_1,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_3_3,
                        R.drawable.photo_frame_mask_3_2,
                        R.drawable.photo_frame_mask_3_1,
                };
                break;
            case 4:
                frameIds = new int[] {
                        R.drawable.photo_frame_4_1,
                        R.drawable.photo_frame_4_2,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_4_1,
                        R.drawable.photo_frame_mask_4_2,
                };
                break;
            case 5:
                frameIds = new int[] {
                        R.drawable.photo_frame_5_1,
                        R.drawable.photo_frame_5_2,
                        R.drawable.photo_frame_5_3,
                        R.drawable.photo_frame_5_4,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_5_1,
                        R.drawable.photo_frame_mask_5_2,
                        R.drawable.photo_frame_mask_5_3,
                        R.drawable.photo_frame_mask_5_4,
                };
                break;
            // Chains groups 6 to 10 but leaves out 7_3, which only group 7 offers; theme 5 here is
            // photo_frame_8_2, which is theme 1 in group 8.
            case 6:
                frameIds = new int[] {
                        R.drawable.photo_frame_6_1,
                        R.drawable.photo_frame_6_2,
                        R.drawable.photo_frame_7_1,
                        R.drawable.photo_frame_7_2,
                        R.drawable.photo_frame_8_1,
                        R.drawable.photo_frame_8_2,
                        R.drawable.photo_frame_8_3,
                        R.drawable.photo_frame_8_4,
                        R.drawable.photo_frame_9_1,
                        R.drawable.photo_frame_9_2,
                        R.drawable.photo_frame_9_3,
                        R.drawable.photo_frame_10_1,
                        R.drawable.photo_frame_10_2,
                        R.drawable.photo_frame_10_3,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_6_1,
                        R.drawable.photo_frame_mask_6_2,
                        R.drawable.photo_frame_mask_7_1,
                        R.drawable.photo_frame_mask_7_2,
                        R.drawable.photo_frame_mask_8_1,
                        R.drawable.photo_frame_mask_8_2,
                        R.drawable.photo_frame_mask_8_3,
                        R.drawable.photo_frame_mask_8_4,
                        R.drawable.photo_frame_mask_9_1,
                        R.drawable.photo_frame_mask_9_2,
                        R.drawable.photo_frame_mask_9_3,
                        R.drawable.photo_frame_mask_10_1,
                        R.drawable.photo_frame_mask_10_2,
                        R.drawable.photo_frame_mask_10_3
                };
                break;
            case 7:
                frameIds = new int[] {
                        R.drawable.photo_frame_7_1,
                        R.drawable.photo_frame_7_2,
                        R.drawable.photo_frame_7_3,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_7_1,
                        R.drawable.photo_frame_mask_7_2,
                        R.drawable.photo_frame_mask_7_3,
                };
                break;
            case 8:
                frameIds = new int[] {
                        R.drawable.photo_frame_8_1,
                        R.drawable.photo_frame_8_2,
                        R.drawable.photo_frame_8_3,
                        R.drawable.photo_frame_8_4,

                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_8_1,
                        R.drawable.photo_frame_mask_8_2,
                        R.drawable.photo_frame_mask_8_3,
                        R.drawable.photo_frame_mask_8_4
                };
                break;
            case 9:
                frameIds = new int[] {
                        R.drawable.photo_frame_9_1,
                        R.drawable.photo_frame_9_2,
                        R.drawable.photo_frame_9_3,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_9_1,
                        R.drawable.photo_frame_mask_9_2,
                        R.drawable.photo_frame_mask_9_3,
                };
                break;
            case 10:
                frameIds = new int[] {
                        R.drawable.photo_frame_10_1,
                        R.drawable.photo_frame_10_2,
                        R.drawable.photo_frame_10_3,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_10_1,
                        R.drawable.photo_frame_mask_10_2,
                        R.drawable.photo_frame_mask_10_3
                };
                break;
            case 11:
                frameIds = new int[] {
                        R.drawable.photo_frame_11_1,
                        R.drawable.photo_frame_11_2,
                        R.drawable.photo_frame_11_3,
                        R.drawable.photo_frame_11_4,
                        R.drawable.photo_frame_11_5,
                        R.drawable.photo_frame_11_6,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_11_1,
                        R.drawable.photo_frame_mask_11_2,
                        R.drawable.photo_frame_mask_11_3,
                        R.drawable.photo_frame_mask_11_4,
                        R.drawable.photo_frame_mask_11_5,
                        R.drawable.photo_frame_mask_11_6,
                };
                break;
            // Frame 12_1 appears four times, paired with masks 12_1 to 12_4, so themes 0 to 3
            // share one frame and differ only in the clipped shape; themes 4 to 6 borrow groups 13
            // and 14.
            case 12:
                frameIds = new int[] {
                        R.drawable.photo_frame_12_1,
                        R.drawable.photo_frame_12_1,
                        R.drawable.photo_frame_12_1,
                        R.drawable.photo_frame_12_1,
                        R.drawable.photo_frame_13_1,
                        R.drawable.photo_frame_14_1,
                        R.drawable.photo_frame_14_1,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_12_1,
                        R.drawable.photo_frame_mask_12_2,
                        R.drawable.photo_frame_mask_12_3,
                        R.drawable.photo_frame_mask_12_4,
                        R.drawable.photo_frame_mask_13_1,
                        R.drawable.photo_frame_mask_14_1,
                        R.drawable.photo_frame_mask_14_2,
                };
                break;
            case 13:
                frameIds = new int[] {
                        R.drawable.photo_frame_13_1,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_13_1,
                };
                break;
            case 14:
                frameIds = new int[] {
                        R.drawable.photo_frame_14_1,
                        R.drawable.photo_frame_14_1,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_14_1,
                        R.drawable.photo_frame_mask_14_2,
                };
                break;
            case 15:
                frameIds = new int[] {
                        R.drawable.photo_frame_15_1,
                };
                frameMaskIds = new int[] {
                    R.drawable.photo_frame_mask_15_1
                };
                break;
            // Reuses the group 15 frame drawable but pairs it with its own mask.
            case 16:
                frameIds = new int[] {
                        R.drawable.photo_frame_15_1,
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_16_1
                };
                break;
            // Chains groups 17 to 20; some slots repeat both frame and mask, so themes 0, 1 and 2
            // render identically, as do themes 7, 8 and 9.
            case 17:
                frameIds = new int[]{
                        R.drawable.photo_frame_17_1,
                        R.drawable.photo_frame_17_1,
                        R.drawable.photo_frame_17_1,
                        R.drawable.photo_frame_18_1,
                        R.drawable.photo_frame_18_1,
                        R.drawable.photo_frame_19_1,
                        R.drawable.photo_frame_19_1,
                        R.drawable.photo_frame_20_1,
                        R.drawable.photo_frame_20_1,
                        R.drawable.photo_frame_20_1
                };
                frameMaskIds = new int[] {
                        R.drawable.photo_frame_mask_17_1,
                        R.drawable.photo_frame_mask_17_1,
                        R.drawable.photo_frame_mask_17_1,
                        R.drawable.photo_frame_mask_18_1,
                        R.drawable.photo_frame_mask_18_2,
                        R.drawable.photo_frame_mask_19_1,
                        R.drawable.photo_frame_mask_19_2,
                        R.drawable.photo_frame_mask_20_1,
                        R.drawable.photo_frame_mask_20_1,
                        R.drawable.photo_frame_mask_20_1
                };
                break;
            // A group outside 1 to 17 ends construction here, before any bitmap work or view
            // update.
            default:throw new IllegalStateException("Unexpected value: " + frameIndex);
        }
        Bitmap frameBitmap;
        Bitmap frameMaskBitmap;
        // The photo_path_def marker selects the composite path, where a photo is fitted into the
        // chosen frame; any other value is loaded as a finished image.
        if (TextUtils.equals(photoPath, "photo_path_def")) {
            // While the shared selected path still holds its marker, the bundled photo for this
            // group is used, at position frameIndex - 1; e.g. group 1 reads entry 0.
            if(settings.WidgetConfig.selectedPhotoPath.equals("selected_photo_path_def")){ //系统默认图片
                photoBitmap = BitmapFactory.decodeResource(context.getResources(), PhotoSectionView.defaultPhotoIds[frameIndex-1]);
            }else {
                photoBitmap = PhotoBitmapLoader.load(context, settings.WidgetConfig.selectedPhotoPath);
            }
                // theme indexes both tables, so it must lie between 0 and the group's table length
                // minus one; every group's two tables have equal length, so that one bound covers
                // both lookups.
                int frameId = frameIds[theme];
                int frameMaskId = frameMaskIds[theme];
                // The composite is built only on API 29 (Q) and later.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    frameBitmap = BitmapFactory.decodeResource(context.getResources(), frameId);
                    frameMaskBitmap = BitmapFactory.decodeResource(context.getResources(), frameMaskId);
                    Bitmap preparedMaskBitmap = MaskBitmapUtils.prepareMask(frameMaskBitmap);
                    // Per the inline note, index 0 is where the photo goes and index 2 gives the
                    // full frame size; index 1 is not read here.
                    Rect[] frameLayoutInfos = FrameLayoutHelper.getInstance(context).findFrameRects(preparedMaskBitmap);//[原始图片位置，放大后的图片位置，边框位置]
                    // Separate factors per axis stretch the photo to fill rectangle 0 without
                    // keeping its aspect ratio; e.g. a 600x400 photo into a 300x300 slot gives 0.5
                    // and 0.75.
                    float rateW = frameLayoutInfos[0].width() * 1.f / photoBitmap.getWidth() , rateH = frameLayoutInfos[0].height() * 1.f / photoBitmap.getHeight();
                    Matrix m = new Matrix();
                    // The 1.02 multiplier makes the photo 2% larger than its slot, so it overlaps
                    // the slot edges; with rateW 0.5 a 600 px wide photo becomes 306 px instead of
                    // 300.
                    m.postScale(rateW *1.02f, rateH*1.02f);
                    Bitmap photoP1 = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), m, true);
                    // The canvas matches rectangle 2, so drawing at rectangle 0's top-left places
                    // the photo in frame coordinates.
                    Bitmap canvasBitmap = Bitmap.createBitmap(frameLayoutInfos[2].width(), frameLayoutInfos[2].height(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(canvasBitmap);
                    canvas.drawBitmap(photoP1, frameLayoutInfos[0].left, frameLayoutInfos[0].top, null);
                    Matrix m1 = new Matrix();
                    // Both axes use the width ratio, so the mask scales uniformly to rectangle 2's
                    // width and keeps its aspect; e.g. a 500 px wide mask for a 250 px frame gets
                    // 0.5 on both axes.
                    m1.postScale( (frameLayoutInfos[2].width() * 1.f) / frameMaskBitmap.getWidth() ,   (frameLayoutInfos[2].width() * 1.f) / frameMaskBitmap.getWidth() );
                    Bitmap mMaskBitmap = Bitmap.createBitmap(frameMaskBitmap, 0, 0, frameMaskBitmap.getWidth(), preparedMaskBitmap.getHeight(), m1, true);
                    //用原始的frameMaskBitmap剪切放大后的图片容易出现缩放失真
                    Bitmap maskPhoto = CropPhotoActivity.cropWithMask(canvasBitmap, mMaskBitmap, new Rect(0, 0, mMaskBitmap.getWidth(), mMaskBitmap.getHeight()));
                    // The merged image takes its size from the clipped photo.
                    Bitmap mergeBitmap = Bitmap.createBitmap(maskPhoto.getWidth(), maskPhoto.getHeight(), Bitmap.Config.ARGB_8888);
                    Matrix m2 = new Matrix();
                    // The frame is scaled uniformly to the same target width as the mask, keeping
                    // the frame and the clipped photo at one scale.
                    m2.postScale((frameLayoutInfos[2].width() * 1.f) / frameBitmap.getWidth(), (frameLayoutInfos[2].width() * 1.f) / frameBitmap.getWidth());
                    Bitmap mFrameBitmap = Bitmap.createBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight(), m2, true);
                    Canvas mergeCanvas = new Canvas(mergeBitmap);
                    // Order matters: the clipped photo is drawn first and the frame second, so the
                    // frame covers the photo's edges; identity matrices place both at the
                    // top-left.
                    mergeCanvas.drawBitmap(maskPhoto, new Matrix(), null);
                    mergeCanvas.drawBitmap(mFrameBitmap, new Matrix(), null);
                    previewBitmap = mergeBitmap;
                    // Group 16 discards the composite and shows the unframed photo with rounded
                    // corners instead.
                    if (frameIndex == 16) {
                        previewBitmap = FrameBitmapHelper.roundedBitmap(R.dimen.dp_15, context, photoBitmap);
                    }
                }
        } else {
            // A saved path is taken as the finished image; no frame or mask is applied in this
            // branch.
            previewBitmap = PhotoBitmapLoader.load(context, photoPath);
            // The corner radius differs per group, dp_35 for 15 and dp_25 for 16, both taken from
            // dimension resources.
            if (frameIndex == 15) {
                previewBitmap = FrameBitmapHelper.roundedBitmap(R.dimen.dp_35, context, previewBitmap);
            }
            if(frameIndex == 16){
                previewBitmap = FrameBitmapHelper.roundedBitmap(R.dimen.dp_25, context, previewBitmap);
            }
        }
        // Registers the bitmap held at this point, before group 15's further rounding below
        // replaces previewBitmap.
        BitmapRecycler.register(previewBitmap);
        RemoteViews remoteViews;
        // Groups 16 and 17 get the larger layout, groups 1 to 15 the standard one; the view ids
        // set below are looked up in whichever layout is chosen.
        if (frameIndex > 15) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.frame_widget_larger_layout);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.frame_widget_layout);
        }
        // Group 15 is rounded here with dp_15 in both branches, on top of any dp_35 rounding
        // already applied to a saved photo.
        if (frameIndex == 15){
            previewBitmap = FrameBitmapHelper.roundedBitmap(R.dimen.dp_15, context, previewBitmap);
        }
        remoteViews.setImageViewBitmap(R.id.iv_photo, previewBitmap);
        // Read after the photo work; only groups 15 and 16 use it.
        borderName = widgetPrefs.getString("border", "");
        // The value border_none skips setting border_photo, leaving that view as the layout
        // defines it.
        if ((frameIndex == 16||frameIndex == 15)&& !borderName.equals("border_none")) {
            // Border drawables are found by name at run time, group 16 appending "medium" and
            // group 15 "small" to borderName; getIdentifier returns 0 when no drawable has that
            // name.
            if (frameIndex != 15) {
                remoteViews.setImageViewBitmap(R.id.border_photo,
                        FrameBitmapHelper.roundedBitmapFromResource(context,
                                context.getResources().getIdentifier(borderName + "medium", "drawable", context.getPackageName()),
                                R.dimen.dp_18));
            } else {
                remoteViews.setImageViewBitmap(R.id.border_photo,
                        FrameBitmapHelper.roundedBitmapFromResource(context,
                                context.getResources().getIdentifier(borderName + "small", "drawable", context.getPackageName()),
                                R.dimen.dp_18));
            }
        }
        // With request code 0 shared by every widget, embedding the widget id in the action keeps
        // each widget's PendingIntent distinct, so one widget's extras are not overwritten by
        // another's under FLAG_UPDATE_CURRENT.
        Intent intent = new Intent(context, EditActivity.class);
        intent.setAction("Update_action_" + widgetId);
        intent.putExtra("need_update_widget_id", widgetId);
        intent.putExtra("widget_name", "PhotoFrame");
        intent.putExtra("widget_size", widgetPrefs.getString("widget_size", ""));
        // Rebuilds the category in the same "Frame" plus number form that the constructor parsed.
        intent.putExtra("CATEGORY", "Frame" + frameIndex);
        // FLAG_UPDATE_CURRENT refreshes the extras, such as widget_size, whenever the view is
        // rebuilt; FLAG_IMMUTABLE keeps the receiving app from altering the intent, and apps
        // targeting API 31 and later must state mutability.
        remoteViews.setOnClickPendingIntent(R.id.rl_bg, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Pushes the finished view; until this call the home screen keeps the previous rendering.
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }
}
