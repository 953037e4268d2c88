// Stand-in for the WMA (JSR 120) Message interface; only the members the app uses.
package javax.wireless.messaging;

public interface Message {

    String getAddress();

    void setAddress(String address);
}
