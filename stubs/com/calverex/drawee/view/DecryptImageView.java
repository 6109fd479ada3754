package com.calverex.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Stand-in for the maker SDK's view of a picture stored encrypted: hands the picture on to Fresco's drawee view,
 * turned by the rotation. The stand-in's pictures are stored plain, so the key has nothing to decrypt.
 */
public class DecryptImageView extends SimpleDraweeView {
    public DecryptImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String url, byte[] key, int rotate) {
        setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setRotationOptions(RotationOptions.forceRotation(rotate)).build());
    }
}
