package cn.v6.v6library.bean

/** A room event entry shown by the gift box. */
class EventBean
