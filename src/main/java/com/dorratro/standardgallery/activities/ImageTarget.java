/*
 * Receives the JPEG bytes that Glide produced in DetailActivity.downloadImage and starts a
 * SaveImageTask to write them to storage, giving the task access to the activity.
 */
package com.dorratro.standardgallery.activities;

class ImageTarget extends com.bumptech.glide.request.target.SimpleTarget<byte[]> {
    final DetailActivity activity;

    ImageTarget(DetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResourceReady(byte[] bytes, com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> transition) {
        new SaveImageTask(this, bytes).execute();
    }

}
