// Stand-in for the platform's class WebSocketIdReader.
package kd.bos.pushservice;

public class WebSocketIdReader {
}
