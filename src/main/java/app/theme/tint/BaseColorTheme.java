/*
 * Holds one skin's settings and turns them into what screens draw: a theme colour, a background
 * colour and a background drawable. create picks the class from the type, and newSkin,
 * cloneWithStyle and fromJson all go through it, so the stored type matches the class chosen. A
 * picture skin (type 2) must pass initializeTheme before use. That step copies the picture into
 * the app's files, checks that it loads with the skin's blur, and stores a colour computed from
 * it, which becomes the background colour. toJson and fromJson save and restore every field, while
 * equals and hashCode look only at type, preset and path.
 */
package app.theme.tint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.lb.library.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import app.core.music.module.skin.DarkColorTheme;
import common.app.image.ImageCache;
import common.app.music.model.skin.BlurColorHelper;
import skin.theme.AppTheme;
import skin.theme.ThemeDrawable;

/**
 * The base skin. Type 1 is a gradient preset ({@link GradientColorTheme}), type 2 a picture the
 * user picked (copied into the app's files, shown with the skin's blur and a black mask of the
 * skin's alpha), 99 the dark mode ({@link DarkColorTheme}).
 */
public class BaseColorTheme extends AppTheme {

    /**
     * This is the theme colour until setTintColor changes it. toJson saves it under the key tint.
     */
    public static final int DEFAULT_TINT = 0xFF0CCF8D;

    /** Darkness of the black mask over the background, 0-255. */
    protected int alpha = 0x33;
    protected int preset;
    private int type;
    private int level = 10;
    private int blur;
    /**
     * Colour computed from the picture by initializeTheme. While it is 0, getBackgroundColor falls
     * back to the parent's colour.
     */
    private int blurColor;
    private int sourceType;
    /**
     * Only saved and restored here; nothing shown reads it otherwise.
     */
    private int version;
    private int tintColor = DEFAULT_TINT;
    private boolean darkVariant;
    /**
     * The picture file for a type 2 skin. equals compares it, and initializeTheme replaces it with
     * the copy's path.
     */
    private String path;
    private String title;

    static BaseColorTheme create(int type) {
        // Type 1 gives GradientColorTheme and 99 gives DarkColorTheme. Every other value,
        // including 2 and unknown ones, gives a plain BaseColorTheme.
        BaseColorTheme theme = type == 1 ? new GradientColorTheme() : type == 99 ? new DarkColorTheme() : new BaseColorTheme();
        // getType returns this field, so a skin reports the type it was created with whatever its
        // class.
        theme.type = type;
        return theme;
    }

    /** A fresh skin of the given type, with nothing of this one but the dark-variant flag given. */
    public BaseColorTheme newSkin(int type, boolean darkVariant) {
        BaseColorTheme theme = create(type);
        theme.darkVariant = darkVariant;
        return theme;
    }

    /** A copy of this skin as the given type (see the class comment). */
    public BaseColorTheme cloneWithStyle(int type, boolean darkVariant) {
        // Every field except type is copied, and type comes from create. For example, a picture
        // skin cloned as type 1 becomes a GradientColorTheme that still holds the picture's path.
        BaseColorTheme theme = create(type);
        theme.alpha = alpha;
        theme.preset = preset;
        theme.level = level;
        theme.blur = blur;
        theme.blurColor = blurColor;
        theme.sourceType = sourceType;
        theme.version = version;
        theme.tintColor = tintColor;
        theme.path = path;
        theme.title = title;
        theme.darkVariant = darkVariant;
        return theme;
    }

    public BaseColorTheme cloneWithFlag(boolean darkVariant) {
        // The type stays the same, so only the dark-variant flag can differ from this skin.
        return cloneWithStyle(getType(), darkVariant);
    }

    public BaseColorTheme copy(boolean darkVariant) {
        return cloneWithFlag(darkVariant);
    }

    /** Prepares the skin for use; called off the main thread. False when its picture cannot be read. */
    public boolean apply(Context context) {
        return initializeTheme(context);
    }

    /**
     * A picture skin chosen from the gallery (source type 1) is first copied into the app's files,
     * so it survives the original being moved or deleted.
     */
    public boolean initializeTheme(Context context) {
        // Only picture skins need preparing; every other type is ready at once.
        if (getType() != 2) {
            return true;
        }
        File dir = new File(context.getFilesDir(), "skins");
        // A path already inside files/skins is a copy made earlier, so preparing the same skin
        // again never copies it twice.
        if (sourceType == 1 && !path.startsWith(dir.getPath())) {
            // The picture is decoded at screen size, so the copy is no larger than the screen
            // needs. A null bitmap refuses the skin.
            Bitmap bitmap = ImageCache.decode(path, ImageCache.screenSize());
            if (bitmap == null) {
                return false;
            }
            dir.mkdirs();
            // The current milliseconds in the name keep each copy's file name distinct.
            File file = new File(dir, "skin_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The copy is saved as JPEG at quality 90. A failed write refuses the skin and
                // leaves path on the original picture.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                return false;
            }
            // From here on, path and title both name the copy, so the skins-folder check above
            // treats the skin as already copied.
            path = title = file.getPath();
        }
        // Loading with the skin's blur checks that the picture can be drawn the way it will be
        // shown. A null result refuses the skin.
        if (ImageCache.load(path, ImageCache.screenSize(), blur) == null) {
            return false;
        }
        // Storing the computed colour lets getBackgroundColor return it for type 2 without loading
        // the picture again.
        blurColor = (Integer) BlurColorHelper.compute(path, blur);
        return true;
    }

    public void applyPreset(int preset) {
        this.preset = preset;
        // level follows the preset, so applying preset 4 gives level 4.
        level = preset;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean isLight() {
        return false;
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public boolean isDarkVariant() {
        return darkVariant;
    }

    @Override
    public int getThemeColor() {
        return tintColor;
    }

    @Override
    public int getBackgroundColor() {
        // A type 2 skin whose blurColor is still 0, because it was never prepared, uses the
        // parent's background colour.
        return getType() == 2 && blurColor != 0 ? blurColor : super.getBackgroundColor();
    }

    public boolean supportsCustomBackground() {
        return getType() == 2;
    }

    private Drawable picture(int size) {
        // This is null for a skin without a path or for a picture that will not load. masked then
        // draws the background colour instead.
        Bitmap bitmap = path == null ? null : ImageCache.load(path, size, blur);
        return bitmap == null ? null : new BitmapDrawable(AppContextHolder.getContext().getResources(), bitmap);
    }

    private Drawable masked(Drawable drawable) {
        // A missing picture becomes a plain drawable of the background colour under the same mask.
        ThemeDrawable themeDrawable = new ThemeDrawable(drawable != null ? drawable : new ColorDrawable(getBackgroundColor()));
        // The mask is black at the skin's alpha, so the default 0x33 is 51 of 255 and darkens by a
        // fifth.
        themeDrawable.setOverlayColor(Color.argb(alpha, 0, 0, 0));
        return themeDrawable;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return masked(supportsCustomBackground() ? picture(ImageCache.screenSize()) : null);
    }

    @Override
    public Drawable createGradientDrawable() {
        // Gives the same drawable as the background, so a base skin draws its gradient and its
        // background alike.
        return getBackgroundDrawable();
    }

    /** A small picture of the skin for the skin lists. */
    public Drawable getPreviewDrawable() {
        // Picture skins load a 256-pixel version for the list instead of a screen-sized one.
        return supportsCustomBackground() ? masked(picture(256)) : createGradientDrawable();
    }

    public int getShadowColor() {
        return 0x33000000;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public void setBlurColor(Object blurColor) {
        // The value must be an Integer, or the cast throws ClassCastException.
        this.blurColor = (Integer) blurColor;
    }

    public int getLevel() {
        return level;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /** The skin as JSON, for saving it across restarts. */
    public String toJson() {
        try {
            // These keys must match the ones fromJson reads. A null path or title leaves its key
            // out, and fromJson's optString turns it back into null.
            return new JSONObject().put("type", getType()).put("preset", preset).put("level", level)
                    .put("alpha", alpha).put("blur", blur).put("blurColor", blurColor).put("sourceType", sourceType)
                    .put("version", version).put("tint", tintColor).put("dark", darkVariant)
                    .put("path", path).put("title", title).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The skin saved by {@link #toJson()}, or null when there is none. */
    public static BaseColorTheme fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            // getInt throws on any missing key, so incomplete JSON gives null instead of a
            // half-filled skin.
            BaseColorTheme theme = create(o.getInt("type"));
            if (theme instanceof GradientColorTheme && !(theme instanceof DarkColorTheme)) {
                theme.applyPreset(o.getInt("preset"));
            }
            // preset and level are read after applyPreset, so the saved values replace the ones it
            // set.
            theme.preset = o.getInt("preset");
            theme.level = o.getInt("level");
            theme.alpha = o.getInt("alpha");
            theme.blur = o.getInt("blur");
            theme.blurColor = o.getInt("blurColor");
            theme.sourceType = o.getInt("sourceType");
            theme.version = o.getInt("version");
            theme.tintColor = o.getInt("tint");
            theme.darkVariant = o.getBoolean("dark");
            theme.path = o.optString("path", null);
            theme.title = o.optString("title", null);
            return theme;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Skins are equal when they show the same background; alpha and blur are left out. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BaseColorTheme)) {
            return false;
        }
        BaseColorTheme that = (BaseColorTheme) o;
        // Two picture skins with the same picture but a different blur are equal. This is what
        // keeps ThemeLoader.addUserSkin from storing a duplicate.
        return getType() == that.getType() && preset == that.preset && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal skins hash alike. Type 2, preset 0 and
        // path p give (31*2+0)*31 + hash(p), which is 1922 + hash(p).
        return (31 * getType() + preset) * 31 + Objects.hashCode(path);
    }
}
