// Stand-in for the platform's interface IPictureProp.
package kd.bos.mservice.svc.picture;

/** Marks a property holding a picture. */
public interface IPictureProp {
}
