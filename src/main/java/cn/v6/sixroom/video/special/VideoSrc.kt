package cn.v6.sixroom.video.special

class VideoSrc {
    /** Play priority of an effect. */
    enum class Priority(val value: Int) {
        SECOND_TEAM_SUB_1(Constant.PRIORITY_SECOND - 1)
    }

    /** VAP files carry a vapc box; every other file plays through the alpha player. */
    enum class VideoType {
        VAP, ALPHA
    }
}
