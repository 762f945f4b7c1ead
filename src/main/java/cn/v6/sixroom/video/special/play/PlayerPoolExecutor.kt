/*
 * Runs play tasks with a limit on how many play at once, queues the rest, and reuses idle video
 * players by type. execute starts a task directly only when workQueue is empty and the running
 * count in ctl is below maximumPoolSize; otherwise the task waits in workQueue. realExecute
 * attaches a listener to the task. When the task completes or fails, the listener resets the
 * task's player, returns it to the matching pool and calls doTaskEnd. doTaskEnd lowers the count
 * and starts at most one waiting task. execute and checkAndExecuteTaskQueue are synchronized on
 * the executor.
 */
package cn.v6.sixroom.video.special.play

import cn.v6.sixroom.video.special.ALog
import cn.v6.sixroom.video.special.VideoSrc
import cn.v6.sixroom.video.special.inter.I6AnimListener
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

/**
 * maximumPoolSize is the number of tasks allowed to play at the same time. workQueue holds the
 * tasks waiting for a slot and is drained with poll, so the queue passed in sets the order.
 * playerFactory builds a player whenever the pool for that type is empty.
 */
class PlayerPoolExecutor(@Volatile private var maximumPoolSize: Int,
                         private var workQueue: BlockingQueue<IPlayTask>,
                         private var playerFactory: PlayerFactory) : PlayerExecutor {
    companion object {
        private const val TAG = "VideoSpecial.PlayerPoolExecutor.AnimPlayer"
    }

    /**
     * Idle players are kept here for reuse, with one pool per video type. Only recyclePlayer fills
     * these pools, after a task ends, and getVideoPlayer drains them.
     */
    private val alphaPlayerPool = LinkedBlockingQueue<IVideoPlayer>()
    private val vapPlayerPool = LinkedBlockingQueue<IVideoPlayer>()

    /**
     * Counts the tasks that currently hold a slot. realExecute raises it before play, doTaskEnd
     * lowers it, and release sets it back to 0.
     */
    private val ctl: AtomicInteger = AtomicInteger(0)

    private fun compareAndIncrementWorkerCount(expect: Int): Boolean =
            ctl.compareAndSet(expect, expect + 1)

    private fun compareAndDecrementWorkerCount(expect: Int): Boolean =
            ctl.compareAndSet(expect, expect - 1)

    @Synchronized
    override fun execute(playTask: IPlayTask) {
        val curWorkCount = ctl.get()
        ALog.i(TAG, "execute curWorkCount = ${curWorkCount}, workQueue size = ${workQueue.size}")
        // The queue is checked first, so a new task never jumps ahead of tasks already waiting,
        // even if a slot is free.
        if (workQueue.size == 0) {
            if (curWorkCount < maximumPoolSize) {
                realExecute(playTask)
            } else {
                addTaskQueue(playTask)
            }
        } else {
            addTaskQueue(playTask)
        }
    }

    private fun addTaskQueue(playTask: IPlayTask) {
        ALog.i(TAG, "before addTaskQueue workQueue ${workQueue.size} $workQueue")
        workQueue.offer(playTask)
        ALog.i(TAG, "after addTaskQueue workQueue ${workQueue.size} $workQueue")
    }

    @Synchronized
    private fun checkAndExecuteTaskQueue() {
        val curWorkCount = ctl.get()
        ALog.i(TAG, "checkAndExecuteTaskQueue curWorkCount $curWorkCount workQueue ${workQueue.size} $workQueue")
        // Starts at most one queued task per call. For example, with a limit of 2, two tasks
        // playing and three waiting, one completion drops the count to 1. This call then polls one
        // task, and realExecute brings the count back to 2, leaving two waiting.
        if (curWorkCount < maximumPoolSize) {
            val poll = workQueue.poll()
            if (poll != null) {
                ALog.i(TAG, "checkAndExecuteTaskQueue go to execute task $poll")
                realExecute(poll)
            }
        }
    }

    private fun realExecute(playTask: IPlayTask) {
        ALog.i(TAG, "realExecute begin")
        // This listener is what frees a slot. Both completion and failure reset the player, return
        // it to its type's pool and call doTaskEnd. onVideoStart only logs.
        val animListener = object : I6AnimListener {

            override fun onVideoStart() {
                ALog.i(TAG, "onVideoStart")
            }

            override fun onVideoComplete() {
                ALog.i(TAG, "onVideoComplete")
                // playTask.videoPlayer is read when the callback runs. If it is null, nothing is
                // pooled, but the slot is still released.
                val videoPlayer = playTask.videoPlayer
                if (videoPlayer != null) {
                    videoPlayer.reset()
                    recyclePlayer(playTask.type, videoPlayer)

                }
                doTaskEnd()
            }

            override fun onFailed(errorType: Int, errorMsg: String) {
                ALog.i(TAG, "onFailed")
                val videoPlayer = playTask.videoPlayer
                if (videoPlayer != null) {
                    videoPlayer.reset()
                    recyclePlayer(playTask.type, videoPlayer)
                }
                doTaskEnd()
            }
        }
        playTask.addAnimListener(animListener)
        var curWorkCount = ctl.get()
        val videoPlayer = getVideoPlayer(playTask)
        // The count rises before play, so a callback fired during play decrements a slot that was
        // already counted. A completion on another thread may change it in between, so the
        // increment is retried on the fresh count.
        while (!compareAndIncrementWorkerCount(curWorkCount)) curWorkCount = ctl.get()
        val play = playTask.play(videoPlayer)
        // The play result is only logged. Either way the slot stays counted until the listener
        // reports completion or failure.
        if (play) {
            ALog.i(TAG, "realExecute play 成功")
        } else {
            ALog.e(TAG, "realExecute play 失败")
        }
        curWorkCount = ctl.get()
        ALog.i(TAG, "realExecute curWorkCount $curWorkCount")
    }

    private fun doTaskEnd() {
        var curWorkCount = ctl.get()
        // Keeps the count from going below zero, for example after release() has reset it to 0.
        // A start on another thread may change it in between, so the decrement is retried.
        while (curWorkCount > 0 && !compareAndDecrementWorkerCount(curWorkCount)) {
            curWorkCount = ctl.get()
        }
        // This runs after the decrement, so the freed slot passes the curWorkCount <
        // maximumPoolSize check.
        checkAndExecuteTaskQueue()
    }

    private fun recyclePlayer(type: VideoSrc.VideoType, player: IVideoPlayer) {
        when (type) {
            VideoSrc.VideoType.VAP -> vapPlayerPool.offer(player)
            VideoSrc.VideoType.ALPHA -> alphaPlayerPool.offer(player)
            else -> {

            }
        }
    }

    /**
     * Returns an idle player from the pool for the task's type when that pool is non-empty.
     * Otherwise playerFactory builds a new one.
     */
    private fun getVideoPlayer(task: IPlayTask): IVideoPlayer {
        return when (task.type) {
            VideoSrc.VideoType.VAP -> {
                if (vapPlayerPool.size > 0) {
                    ALog.i(TAG, "get vap video player from pool")
                    vapPlayerPool.poll()
                } else {
                    ALog.i(TAG, "get vap video player from new")
                    playerFactory.newPlayer(task.type)
                }
            }
            VideoSrc.VideoType.ALPHA -> {
                if (alphaPlayerPool.size > 0) {
                    ALog.i(TAG, "get alpha video player from pool")
                    alphaPlayerPool.poll()
                } else {
                    ALog.i(TAG, "get alpha video player from new")
                    playerFactory.newPlayer(task.type)
                }
            }
        }
    }

    /**
     * Releases and clears the waiting tasks and the idle pooled players, then sets the count to 0.
     * Players held by running tasks are not in the pools, so they are left alone and return to the
     * emptied pools when their tasks end.
     */
    fun release() {
        ALog.i(TAG, "release")
        workQueue.forEach {
            it.release()
        }
        workQueue.clear()
        alphaPlayerPool.forEach {
            it.release()
        }
        alphaPlayerPool.clear()
        vapPlayerPool.forEach {
            it.release()
        }
        vapPlayerPool.clear()
        ctl.set(0)
    }

}
