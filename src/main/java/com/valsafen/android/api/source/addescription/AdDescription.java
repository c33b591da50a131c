package com.valsafen.android.api.source.addescription;

/** Describes ads to schedule; each ad integration reads the descriptions meant for it. */
public interface AdDescription {}
