// Stand-in for the platform's interface IPictureProp.
package kd.bos.mservice.svc.picture;

public interface IPictureProp {
}
