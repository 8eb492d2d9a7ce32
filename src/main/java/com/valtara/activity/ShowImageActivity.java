/*
 * Shows one stored photo full-width in a square frame, with its caption and a title taken from the
 * launching intent's extras. onCreate reads the extras into bundle before initViews, because
 * initViews uses them for the title, the caption and the image file name. After the views are
 * bound, onCreate resizes imgphoto to a square. The back header only calls onBackPressed; the
 * action header is hidden.
 */
package com.valtara.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.surgeonslogbook.R;

public class ShowImageActivity extends Activity {

    private TextView txtcaption, txtCaptionTitle;
    private ImageView imgphoto;
    private RelativeLayout headerBackLyt, headerPostLyt;
    private String imgUri;
    private String caption;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_show_photo);
        // Must be read before initViews, which treats a null bundle as "no extras" and then leaves
        // the title, caption and file name unset.
        bundle = getIntent().getExtras();
        initViews();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // The square side is the smaller of the screen width and 65% of the screen height. On a
        // 1080x1920 portrait screen the height becomes 1248, which is more than 1080, so the frame
        // is 1080x1080. On a 1920x1080 landscape screen the height becomes 702, so the frame is
        // 702x702.
        height = (65 * height) / 100;
        if (height > width) {
            height = width;
        } else {
            width = height;
        }

        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(width, height);
        imgphoto.setLayoutParams(parms);
    }

    private void initViews() {
        headerBackLyt = (RelativeLayout) findViewById(R.id.actionbar_back_layout);
        headerPostLyt = (RelativeLayout) findViewById(R.id.actionbar_action_layout);
        headerPostLyt.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        txtcaption = (TextView) findViewById(R.id.txtOPPhotoCaption);
        txtCaptionTitle = (TextView) findViewById(R.id.txtCaption);
        imgphoto = (ImageView) findViewById(R.id.imgOPPhoto);
        if (bundle != null) {
            title.setText(bundle.getString("ID"));
        }

        if (bundle != null) {
            // A null or empty caption hides both the caption text and its heading, so no label is
            // shown without text.
            if (bundle.getString("caption") != null &&
                    !bundle.getString("caption").equalsIgnoreCase("")) {
                caption = bundle.getString("caption");
                txtcaption.setText(caption);
            } else {
                txtCaptionTitle.setVisibility(View.GONE);
                txtcaption.setVisibility(View.GONE);
            }
            imgUri = bundle.getString("imageUrl");
        }
        // The image is a PNG named by the "imageUrl" extra inside a fixed folder on external
        // storage. If the extra is absent, string concatenation produces the name "null.png".
        String file_path = Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/ValtaRa/OperativeLogReportImages/" + imgUri + ".png";

        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
        // the view then shows no image.
        Bitmap bitmap = BitmapFactory.decodeFile(file_path);
        imgphoto.setImageBitmap(bitmap);

        headerBackLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
