package com.matthewn4444.ebml.subtitles;

/**
 * Stand-in for EBMLReader's SSASubtitles (obfuscated g): a track in SubStation Alpha form.
 */
public abstract class g extends h {
}
