package com.valsafen.android.internal.audio

import com.valsafen.android.internal.player.ContentPlayer

/** A content player that plays sound only and draws on no surface; a black view stands in for its picture. */
internal interface AudioOnlyContentPlayer : ContentPlayer
