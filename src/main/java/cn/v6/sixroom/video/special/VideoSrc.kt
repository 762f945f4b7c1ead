package cn.v6.sixroom.video.special

class VideoSrc {
    /** Play priority of an effect. */
    enum class Priority {
        SECOND_TEAM_SUB_1
    }

    /** VAP files carry a vapc box; every other file plays through the alpha player. */
    enum class VideoType {
        VAP, ALPHA
    }
}
