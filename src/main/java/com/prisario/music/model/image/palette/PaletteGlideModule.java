/*
 * Registers a Glide transcoder from Bitmap to PaletteImage, so any load that asks for PaletteImage
 * decodes a Bitmap and wraps it, computing its colour at that moment. applyOptions is left empty,
 * so Glide keeps its default options.
 */
package com.prisario.music.model.image.palette;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.module.GlideModule;

/**
 * Lets Glide load covers as {@link PaletteImage} (the widgets' {@code as(PaletteImage.class)}):
 * the decoded bitmap is wrapped with its colour. Declared in the manifest as a "GlideModule".
 */
@SuppressWarnings("deprecation")
public class PaletteGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.register(Bitmap.class, PaletteImage.class,
                (resource, options) -> new SimpleResource<>(new PaletteImage(resource.get())));
    }
}
