package dispatch

import requests.RequestCallback

/** Takes a JSON request and its callback (app/photogallery/TaskRunnable kind 4). */
fun interface RequestDispatcher {
    fun dispatch(json: String, callback: RequestCallback)
}
