// Stand-in for the PeasyCam camera library, which no registry serves: an orbit camera around a
// point, with only the members TwitterViz calls. No mouse handling.
package peasy;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PMatrix3D;
import processing.core.PVector;

public class PeasyCam
{
  PApplet p;
  PVector center;
  double distance;
  PMatrix3D rotation = new PMatrix3D();

  public PeasyCam(PApplet parent, double lookAtX, double lookAtY, double lookAtZ, double distance)
  {
    p = parent;
    center = new PVector((float)lookAtX, (float)lookAtY, (float)lookAtZ);
    this.distance = distance;
    p.registerMethod("pre", this);
    apply();
  }

  // Processing resets the camera as each frame begins.
  public void pre()
  {
    apply();
  }

  public void setMinimumDistance(double d)
  {
    distance = Math.max(distance, d);
    apply();
  }

  public void setMaximumDistance(double d)
  {
    distance = Math.min(distance, d);
    apply();
  }

  // Orientation as rotations about x, then y, then z.
  public void setRotations(double pitch, double yaw, double roll)
  {
    rotation.reset();
    rotation.rotateX((float)pitch);
    rotation.rotateY((float)yaw);
    rotation.rotateZ((float)roll);
    apply();
  }

  public float[] getPosition()
  {
    PVector eye = PVector.add(center, rotation.mult(new PVector(0, 0, (float)distance), null));
    return new float[] { eye.x, eye.y, eye.z };
  }

  void apply()
  {
    float[] eye = getPosition();
    PVector up = rotation.mult(new PVector(0, 1, 0), null);
    p.camera(eye[0], eye[1], eye[2], center.x, center.y, center.z, up.x, up.y, up.z);
  }

  public void beginHUD()
  {
    p.pushMatrix();
    p.hint(PConstants.DISABLE_DEPTH_TEST);
    p.camera();
  }

  public void endHUD()
  {
    p.hint(PConstants.ENABLE_DEPTH_TEST);
    p.popMatrix();
  }
}
