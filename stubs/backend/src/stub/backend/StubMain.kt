// Stands in for the company's backend host and MQTT broker for a run of the app: starts both on
// 127.0.0.1 (ports from args [httpPort mqttPort] or -Dstub.httpPort / -Dstub.mqttPort) until killed.
package stub.backend

fun main(args: Array<String>) {
    val httpPort = args.getOrNull(0)?.toInt() ?: Integer.getInteger("stub.httpPort", 32500)
    val mqttPort = args.getOrNull(1)?.toInt() ?: Integer.getInteger("stub.mqttPort", 1883)
    val backend = StubBackend.start(httpPort, mqttPort)
    Runtime.getRuntime().addShutdownHook(Thread { backend.stop() })
    println("Stub backend: ${backend.baseUrl}")
    println("MQTT broker: ${backend.mqttUrl}")
    Thread.currentThread().join()
}
