/*
 * Shows a bitmap at double size in a titleless, zoomable dialog whose window is sized to fit the
 * given bounds; tapping the image dismisses it. create() builds the dialog and must run before
 * show(). Each create() call replaces the previous dialog.
 */
package com.example.user.ddkd.myView.diyDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bm.library.PhotoView;
import com.example.user.ddkd.R;

public class ScaleImageView  {

    private Context context;
    private Dialog dialog;

    public ScaleImageView(Context context) {
        this.context = context;
    }



    public void show() {
        dialog.show();
    }

    /**
     * scaleWidth and scaleHeight are the pixel bounds the window is fitted to, for example the
     * screen size.
     */
    public void create(Bitmap bitmap, final int scaleWidth, final int scaleHeight) {


        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_scaleimageview);

        PhotoView PV = (com.bm.library.PhotoView) dialog.findViewById(R.id.image);
        // Both dimensions are doubled, so a 300x500 bitmap becomes 600x1000.
        Bitmap map = UPBitMap(bitmap,2,2);
        PV.setImageBitmap(map);
        PV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        PV.enable();

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();

        int MapWidth = map.getWidth();
        int MapHeight = map.getHeight();
            Log.i(">>>>>>>",MapWidth + "  " + MapHeight);
        Log.i(">>>>>>>",scaleWidth + "   " + scaleHeight);


                // Fits the image into scaleWidth x scaleHeight while keeping its aspect ratio,
                // using integer math. For example, 600x1000 into 720x800: the width fits, but the
                // height exceeds 800, giving 600*800/1000 = 480 wide by 800 high.
                if (MapWidth > scaleWidth) {
                    MapHeight = MapHeight * scaleWidth / MapWidth;
                    MapWidth = scaleWidth;
                }
                if (MapHeight > scaleHeight) {
                    MapWidth = MapWidth * scaleHeight / MapHeight;
                    MapHeight = scaleHeight;
                }

        // A portrait image takes the full scaleWidth and derives its height from the fitted ratio,
        // e.g. fitted 400x800 with scaleWidth 600 gives a 600x1200 window; any other takes the
        // full scaleHeight and derives its width the same way.
        if (MapWidth < MapHeight) {
            p.width = scaleWidth;
            p.height = scaleWidth * MapHeight / MapWidth;
        } else {
            p.height = scaleHeight;
            p.width = MapWidth * scaleHeight / MapHeight;
        }

        dialog.getWindow().setAttributes(p);
    }

    /**
     * Scales the bitmap by whole-number factors kx and ky through a Matrix, with filtering turned
     * on, and returns the resulting bitmap.
     */
    public static Bitmap UPBitMap(Bitmap bitmap,int kx,int ky){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(kx,ky);//长和宽放大缩小的比例
        bitmap = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
        return bitmap;
    }
}
