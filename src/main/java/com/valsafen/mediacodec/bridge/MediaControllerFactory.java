package com.valsafen.mediacodec.bridge;

/**
 * Makes the media controllers the JS core's cacher uses; handed to it through SourceCacher.init.
 */
public class MediaControllerFactory {
}
