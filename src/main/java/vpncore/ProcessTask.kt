package vpncore

import android.util.Log
import app.openvpn.net.ConnectionState
import app.openvpn.net.ServiceTask
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService
import logging.ErrorLogger
import java.io.File

/**
 * Runs openvpn for the service (kind 0 is the only use): starts the process from args, waits for
 * its management socket, starts the management listener, drains openvpn's output to the log and
 * signals the service's exit when openvpn ends on its own.
 */
class ProcessTask(val service: AndroidOpenvpnService, val kind: Int, val args: List<String>) : Runnable {
    override fun run() {
        val socketFile = File(service.managementSockPath)
        try {
            // A socket file left by an earlier run would pass for the new one.
            socketFile.delete()
            val builder = ProcessBuilder(args)
            builder.redirectErrorStream(true)
            service.applicationInfo.nativeLibraryDir?.let { builder.environment()["LD_LIBRARY_PATH"] = it }
            val process = builder.start()
            synchronized(service.lock) {
                service.openvpnProcess = process
            }
            // openvpn creates the socket after reading its config; the listener connects only once.
            val deadline = System.currentTimeMillis() + 30000
            while (!socketFile.exists() && process.isAlive && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
            }
            if (socketFile.exists()) {
                synchronized(service.lock) {
                    service.managementThread = Thread(ServiceTask(service, 7))
                    service.managementThread!!.start()
                }
            } else {
                Log.e(service.logTag, "openvpn management socket did not appear: " + socketFile)
            }
            process.inputStream.bufferedReader().forEachLine { Log.i("openvpn", it) }
            val exitCode = process.waitFor()
            Log.i(service.logTag, "openvpn exited with code $exitCode")
        } catch (e: InterruptedException) {
            return
        } catch (e: Exception) {
            ErrorLogger.logError(e, "Error running openvpn: ", service.logTag)
        }
        // Only an end nobody asked for is signalled: stopVpn sets Disconnecting first and a new
        // connection replaces openvpnThread.
        synchronized(service.lock) {
            if (!Thread.currentThread().isInterrupted && service.openvpnThread === Thread.currentThread() &&
                service.connectionState != ConnectionState.Disconnecting
            ) {
                service.signalExit()
            }
        }
    }
}
