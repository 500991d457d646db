/*
 * Builds a camera-sized picture by copying a frame bitmap onto a new RGB_565 canvas and drawing
 * every target image container's bitmap over it at that container's x and y. It also makes
 * timestamp file names. The container list is supplied by the four-argument constructor or by
 * setTargetImageList, and composite reads it. Only the activity reference is kept from
 * construction.
 */
package jp.co.torrerix.android.usjar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.torrerix.android.usjar.objects.TargetImageContainer;
import jp.co.torrerix.android.usjar.objects.TargetImageContainer2;

public class USJCameraView2{
    private String absoluteFilePath;
    private USJARActivity activity;
    private Bitmap targetImage;
    private ArrayList<TargetImageContainer> targetImageList;
    private TargetImageContainer2 currentTargetImageContainer;

    /**
     * The context and arView arguments are not stored; only the activity is kept.
     */
    public USJCameraView2(Context context, USJARActivity activity, final BitmapAnimationView arView){
        this.activity=activity;
    }

    public USJCameraView2(Context context, USJARActivity activity,
            ArrayList<TargetImageContainer> list, BitmapAnimationView arView){
        this(context, activity, arView);
        targetImageList = list;
    }

    public ArrayList<TargetImageContainer> getTargetImageList(){
        return targetImageList;
    }

    public void setTargetImageList(ArrayList<TargetImageContainer> list){
        targetImageList = list;
    }


    public void processForFrame(){}

    /**
     * Copies the top-left cameraImageWidth by cameraImagHeight region of resultBmp, so the source
     * must be at least that large. It then draws the containers in list order, so later ones cover
     * earlier ones. Both resultBmp and the intermediate copy are recycled, so the caller must not
     * use resultBmp after this returns.
     */
    private Bitmap composite(Bitmap resultBmp, int cameraImageWidth, int cameraImagHeight){
        Bitmap resultImage = Bitmap.createBitmap(cameraImageWidth,
                cameraImagHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultImage);

        Matrix matrix=new Matrix();
        // A rotation of 0 degrees leaves the matrix as the identity, so the copy is not turned.
        matrix.postRotate(  0);

        Bitmap rotatedBitmap=Bitmap.createBitmap(resultBmp,0,0,cameraImageWidth,cameraImagHeight,matrix,true);
        canvas.drawBitmap(rotatedBitmap,0,0,null);

        for (TargetImageContainer container : targetImageList){
            targetImage=container.getTargetImageBitmap();
            int x = container.getX();
            int y = container.getY();
            canvas.drawBitmap(targetImage, x, y,null );
        }
        resultBmp.recycle();
        rotatedBitmap.recycle();
        System.gc();
        return resultImage;
    }

    /**
     * Fields are not zero-padded, so month 3, day 7, 9:05:04 and 12 ms give
     * "<year>_3_7_9_5_4_12.jpg". Names therefore do not sort by time as text, and two calls in the
     * same millisecond give the same name.
     */
    private String makeFileName(){
        final String FILLER = "_";
        final String EXTENTION = ".jpg";

        Calendar cal = Calendar.getInstance();
        int year=cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 turns January into 1.
        int month=cal.get(Calendar.MONTH)+1;
        int day=cal.get(Calendar.DAY_OF_MONTH);

        int hour=cal.get(Calendar.HOUR_OF_DAY);
        int minute=cal.get(Calendar.MINUTE);
        int second=cal.get(Calendar.SECOND);

        // This holds milliseconds, 0 to 999.
        int microSecond=cal.get(Calendar.MILLISECOND);

        String yearStr=String.valueOf(year);
        String monthStr=String.valueOf(month);
        String dayStr=String.valueOf(day);
        String hourStr=String.valueOf(hour);
        String minuteStr=String.valueOf(minute);
        String secondStr=String.valueOf(second);
        String microSecondStr=String.valueOf(microSecond);

        return yearStr + FILLER + monthStr + FILLER + dayStr
                + FILLER + hourStr + FILLER + minuteStr
                + FILLER + secondStr + FILLER + microSecondStr
                + EXTENTION;
    }

    public void setCurrentTargetImageContainer(TargetImageContainer2 currentTargetImageContainer) {
        this.currentTargetImageContainer = currentTargetImageContainer;
    }
}
