package cn.v6.gift.manager

/** Gift sounds; this build plays none. */
class GiftVoiceManager
