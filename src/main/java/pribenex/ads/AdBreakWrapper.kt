package pribenex.ads

import com.valsafen.android.api.ads.AdBreak

/** The ad break of IMA DAI linear ads (LinearAdWrapper). */
class AdBreakWrapper : AdBreak
