/*
 * Hosts the tag-editing screen: the base activity asks createFragment for its fragment, which
 * builds a TagEditingFragment and hands it the Song that came with the starting intent under the
 * "audio_object" key. The Song is read through a Kotlin lazy delegate, so the intent extra is
 * unpacked once, on the first call to getAudioObject, and reused after that.
 */
package nitin.thecrazyprogrammer.audioplayer.Activity;

import android.os.Bundle;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import nitin.thecrazyprogrammer.audioplayer.Fragment.TagEditingFragment;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.activity.BaseFragmentActivity;
import nitin.thecrazyprogrammer.fragment.BaseFragment;

public final class TagEditing extends BaseFragmentActivity {
    /**
     * Kotlin's lazy runs AudioObjectLoader at most once, on the first getValue, and caches the
     * result, including null when the intent has no such extra.
     */
    private final Lazy audioObject = LazyKt.lazy(new AudioObjectLoader());
    public static final Companion Companion = new Companion(null);

    @Override
    public BaseFragment createFragment(){
        return this.createTagEditingFragment();
    }

    @Override
    protected String getTitleText(){
        String title = this.getString(R.string.edit_tags);
        // Kotlin null check: throws IllegalStateException, with the call text as its message, if
        // getString ever returned null.
        Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.edit_tags)");
        return title;
    }

    /**
     * The fragment receives the Song under the same "audio_object" key that the intent used, so
     * both sides share one key name.
     */
    protected TagEditingFragment createTagEditingFragment() {
        TagEditingFragment fragment = new TagEditingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("audio_object", this.getAudioObject());
        fragment.setArguments(bundle);
        return fragment;
    }

    private Song getAudioObject() {
        Lazy lazy = this.audioObject;
        KProperty property = delegates[0];
        // The first call triggers AudioObjectLoader and later calls return the cached value; the
        // cast expects the extra to be a Song or null.
        return (Song)lazy.getValue();
    }


    /**
     * Property metadata for the lazy audioObject field; getAudioObject reads entry 0.
     */
    static final KProperty[] delegates = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TagEditing.class), "audioObject", "getAudioObject()Lnitin/thecrazyprogrammer/audioplayer/Model/AudioObject;"))};

    // Reads the audio object passed with the starting intent on first access
    private final class AudioObjectLoader extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.loadAudioObject();
        }

        /**
         * getParcelableExtra returns null when the extra is missing, and that null becomes the
         * cached value passed on to the fragment.
         */
        public final Song loadAudioObject() {
            return (Song)TagEditing.this.getIntent().getParcelableExtra("audio_object");
        }

        /**
         * The 0 passed to Lambda is the number of parameters, matching Function0.
         */
        AudioObjectLoader() {
            super(0);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
