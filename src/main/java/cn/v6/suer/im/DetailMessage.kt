/*
 * Holds the fields that the message classes' Gson parsing fills from a message's JSON content;
 * every field is a mutable String.
 */
package cn.v6.suer.im

class DetailMessage(var uid: String,
                    var alias: String,
                    var tm: String,
                    var msg: String,
                    var old: String,
                    var pic: String,
                    var voice: String,
                    var type: String,
                    var cmid: String,
                    var url: String)
