/**
 * Stand-in for Qupai's UISettings (Alibaba short-video recorder, not served on Maven Central):
 * which parts of the recorder's UI to offer.
 */
package com.duanqu.qupai.engine.session;

public abstract class UISettings {

    public abstract boolean hasEditor();

    public abstract boolean hasImporter();

    public abstract boolean hasGuide();

    public abstract boolean hasSkinBeautifer();
}
