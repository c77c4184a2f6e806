package com.dorratro.standardgallery.activities;

class ImageTarget extends b.b.a.h.b.g<byte[]> {
    final DetailActivity activity;

    ImageTarget(DetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void a(byte[] bytes, b.b.a.h.a.c_2<? super byte[]> transition) {
        new SaveImageTask(this, bytes).execute();
    }

}
