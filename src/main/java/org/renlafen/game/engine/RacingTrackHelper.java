/*
 * Builds the objects a race needs: the on-screen control pool, the camera pool, the player's
 * vehicle pool, and a vehicle with no geometry. Each vehicle is a DynamicElement with a list of
 * renderers and a linked list of drivers. Both vehicle factories add the accelerometer,
 * speed-multiplier and gello drivers in that order. createVehiclePool hands the nine-part Zoe body
 * to createZoeVehicleModelList. Every factory except createCameraPool needs an Android Context for
 * decoding bitmaps or building drivers and vehicles.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalnonor.returnzero.ConstantsModels;
import com.zalnonor.returnzero.beta.R;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.Model;
import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.ModelRenderer;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;
import org.renlafen.threed.models.ZoeBase;
import org.renlafen.threed.models.ZoeL1;
import org.renlafen.threed.models.ZoeL2;
import org.renlafen.threed.models.ZoeL3;
import org.renlafen.threed.models.ZoeLM;
import org.renlafen.threed.models.ZoeR1;
import org.renlafen.threed.models.ZoeR2;
import org.renlafen.threed.models.ZoeR3;
import org.renlafen.threed.models.ZoeRM;

public class RacingTrackHelper
{

  private static final String TAG = null;
  
  /**
   * Size and margins scale with the vertical extent top - bottom. With top 1 and bottom -1 the
   * extent is 2, so each control is 0.4 square with margins of 0.26.
   */
  public ControlPool createControls(Context ctx, float pixelWidth,
      float pixelHeight, float lBound, float rBound, float top,
      float bottom, float z)
  {
    // up-down is added first and brake second, so they sit at indices 0 and 1 of the pool.
    ArrayList<Control> controls = new ArrayList<Control>(2);
    Control upDown;
    BitmapFactory.Options opts = new BitmapFactory.Options();
    // Both control bitmaps are decoded with dithering into 32-bit ARGB.
    opts.inDither = true;
    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
    Bitmap bm;
    // Models
    Model m;
    // Renderers, even for controls, for a common way to handle set-ups and
    // visuals
    ArrayList<ModelRenderer> rList;
    TriFanOptimalRenderer tr;
    // Temporary values
    float dim, marginH, marginV;
    
    // Define size of controls based on the screen height
    {
      // ////////// UP-DOWN /////////
      upDown = new Control();
      upDown.setType(ConstantsElements.ELEMENT_CONTROL);
      bm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.up_down,
          opts);
      dim = 0.2f * (top - bottom);
      m = new ModelRectangleZPlane(dim, dim, 1, 1);
      // The decoded bitmap is attached to the model itself rather than referenced by a resource
      // id, as the vehicle parts are.
      m.setTex(bm);
      tr = new TriFanOptimalRenderer(m, GL10.GL_TRIANGLE_FAN);
      rList = new ArrayList<ModelRenderer>();
      rList.add(tr);
      upDown.mModelRenderer = rList;
      // ////////// BRAKE /////////
      Control brake = new Control();
      brake.setType(ConstantsElements.ELEMENT_CONTROL);
      bm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.brake,
          opts);
      dim = 0.2f * (top - bottom);
      m = new ModelRectangleZPlane(dim, dim, 1, 1);
      m.setTex(bm);
      tr = new TriFanOptimalRenderer(m, GL10.GL_TRIANGLE_FAN);
      rList = new ArrayList<ModelRenderer>();
      rList.add(tr);
      brake.mModelRenderer = rList;

      {
        dim = 0.2f * (top - bottom);
        marginH = 0.13f * (top - bottom);
        marginV = 0.13f * (top - bottom);
        // Bounds come in three pairs. With lBound 1 and extent 2, the first pair is -1.26 and
        // -1.66. The second spans bottom + 0.26 to bottom + 0.66. The Z pair, z to z + 0.0001, is
        // almost flat.
        upDown.setBounds(-(lBound + marginH), -(lBound + marginH + dim), bottom
            + marginV + dim, bottom + marginV, z, z + 0.0001f);
      }
      {
        dim = 0.2f * (top - bottom);
        marginH = 0.13f * (top - bottom);
        marginV = 0.13f * (top - bottom);
        // Mirrors the up-down placement from rBound: with rBound 1 and extent 2, the first pair is
        // -(1 - 0.66) = -0.34 and -(1 - 0.26) = -0.74.
        brake.setBounds(-(rBound - marginH - dim), -(rBound - marginH), bottom
            + marginV + dim, bottom + marginV, z, z + 0.0001f);
      }
      
      controls.add(upDown);
      controls.add(brake);
    }

    return new ControlPool (controls);
  }
  
  public TrackCameraPool createCameraPool (int[] camIdArray, int activeIdx,
      Element driverVehicle)
  {
    ArrayList<TrackCamera> cList = new ArrayList<TrackCamera> ();

    // Only TYPE_TURN_WITH_DRIVER ids produce a camera and other ids are skipped, so the list can
    // be shorter than camIdArray. activeIdx is passed unchanged and indexes the built list:
    // {other, TURN} yields one camera, at index 0.
    for (int i = 0; i < camIdArray.length; i++)
    {
      switch (camIdArray[i])
      {
        case TrackCamera.TYPE_TURN_WITH_DRIVER:
          TrackTurnWithDriverCamera c = new TrackTurnWithDriverCamera ();
          c.setVehicle (driverVehicle);
          cList.add (c);
          break;

        default:
          break;
      }
    }

    TrackCameraPool cPool = new TrackCameraPool (cList, activeIdx);

    return cPool;
  }

  public ElementPool createVehiclePool (Context ctx, Model[] model,
      int playerVehicleModelId, int opponentVehicleModelId)
  {
    ArrayList<Element> vList = new ArrayList<Element> (); 
    ArrayList<ModelRenderer> modelList = null;
    
    DynamicElement playerVehicle = null;
    switch (playerVehicleModelId)
    {
      case ConstantsModels.VEHICLE_ZOE:
        playerVehicle = new ZoeVehicle (ctx);
        modelList = createZoeVehicleModelList(model);
        break;

      default:
        break;
    }
    // Any id other than VEHICLE_ZOE leaves playerVehicle null, and this assignment then throws
    // NullPointerException.
    playerVehicle.mModelRenderer = modelList;

    // Keep inside lane! :-)
    float baseY = -125.0f;
    // With baseY at -125, the third pair runs from -125.5 to -124.5; the second pair, 0 to 1, has
    // its midpoint at the driver's mTargetY of 0.5.
    playerVehicle.setBounds(7.0f, 8.0f, 0.0f, 1.0f,
        baseY - 0.5f, baseY + 0.5f);

    LinkedList<DynamicDriver> playerDriverList = new LinkedList<DynamicDriver>(); 
    DynamicDriverAccelerometer playerDriver = 
        new DynamicDriverAccelerometer(ctx);
    
    playerDriver.mTargetY = 0.5f;
    playerDriverList.add(playerDriver);
    
    SpeedMultiplierDriver speedMultiplierDriver =
      new SpeedMultiplierDriver();
    
    // The drivers stay in insertion order in the linked list: accelerometer first, then speed
    // multiplier, then gello.
    playerDriverList.add(speedMultiplierDriver);
    GelloDriver gelloDriver = new GelloDriver();
    playerDriverList.add(gelloDriver);
    
    playerVehicle.mDDriverList = playerDriverList;
    
    // The player vehicle is the only element, at index 0.
    vList.add(0, playerVehicle);
    return new ElementPool(vList);
  }

  public ArrayList<ModelRenderer> createZoeVehicleModelList(Model[] model)
  {
    ArrayList<ModelRenderer> modelList = new ArrayList<ModelRenderer>(); 
    
    // All nine parts are drawn as plain triangles, each built from its own Zoe geometry class.
    TriFanOptimalRenderer base = new TriFanOptimalRenderer(new ZoeBase(), GL10.GL_TRIANGLES);
    TriFanOptimalRenderer r1 = new TriFanOptimalRenderer(new ZoeR1(), GL10.GL_TRIANGLES);
    TriFanOptimalRenderer r2 = new TriFanOptimalRenderer(new ZoeR2(), GL10.GL_TRIANGLES);
    TriFanOptimalRenderer r3 = new TriFanOptimalRenderer(new ZoeR3(), GL10.GL_TRIANGLES);
    TriFanOptimalRenderer rm = new TriFanOptimalRenderer(new ZoeRM(), GL10.GL_TRIANGLES);
    TriFanOptimalRenderer l1 = new TriFanOptimalRenderer(new ZoeL1(), GL10.GL_TRIANGLES);
    TriFanOptimalRenderer l2 = new TriFanOptimalRenderer(new ZoeL2(), GL10.GL_TRIANGLES);
    TriFanOptimalRenderer l3 = new TriFanOptimalRenderer(new ZoeL3(), GL10.GL_TRIANGLES);
    TriFanOptimalRenderer lm = new TriFanOptimalRenderer(new ZoeLM(), GL10.GL_TRIANGLES);
    
    // Set up render appearance
    base.setStroke(false);
    base.setFillColor(1, 1, 1, 1);
    base.setStrokeColor(1, 1, 1, 1);
    // Only the resource id is stored here; unlike createControls, no bitmap is decoded in this
    // method.
    base.mTextureResId = R.drawable.tex_zoe_256_bw_inverted;
    // The base is the one part with probability use off; each of the eight side parts below turns
    // it on.
    base.setUseProbability(false);

    r1.setStroke(false);
    r1.setFillColor(1, 1, 1, 1);
    r1.setStrokeColor(1, 1, 1, 1);
    r1.mTextureResId = R.drawable.tex_zoe_256_bw_inverted;
    r1.setUseProbability(true);
    
    r2.setStroke(false);
    r2.setFillColor(1, 1, 1, 1);
    r2.setStrokeColor(1, 1, 1, 1);
    r2.mTextureResId = R.drawable.tex_zoe_256_bw_inverted;
    r2.setUseProbability(true);
    
    r3.setStroke(false);
    r3.setFillColor(1, 1, 1, 1);
    r3.setStrokeColor(1, 1, 1, 1);
    r3.mTextureResId = R.drawable.tex_zoe_256_bw_inverted;
    r3.setUseProbability(true);
    
    rm.setStroke(false);
    rm.setFillColor(1, 1, 1, 1);
    rm.setStrokeColor(1, 1, 1, 1);
    rm.mTextureResId = R.drawable.tex_zoe_256_bw_inverted;
    rm.setUseProbability(true);
    
    l1.setStroke(false);
    l1.setFillColor(1, 1, 1, 1);
    l1.setStrokeColor(1, 1, 1, 1);
    l1.mTextureResId = R.drawable.tex_zoe_256_bw_inverted;
    l1.setUseProbability(true);
    
    l2.setStroke(false);
    l2.setFillColor(1, 1, 1, 1);
    l2.setStrokeColor(1, 1, 1, 1);
    l2.mTextureResId = R.drawable.tex_zoe_256_bw_inverted;
    l2.setUseProbability(true);
    
    l3.setStroke(false);
    l3.setFillColor(1, 1, 1, 1);
    l3.setStrokeColor(1, 1, 1, 1);
    l3.mTextureResId = R.drawable.tex_zoe_256_bw_inverted;
    l3.setUseProbability(true);
    
    lm.setStroke(false);
    lm.setFillColor(1, 1, 1, 1);
    lm.setStrokeColor(1, 1, 1, 1);
    lm.mTextureResId = R.drawable.tex_zoe_256_bw_inverted;
    lm.setUseProbability(true);

    // Drawing order
    modelList.add(rm);
    // rm, lm, r2 and l2 are added ahead of the base group, so they come first in the list the
    // vehicle draws from.
    modelList.add(lm);
    modelList.add(r2);
    modelList.add(l2);

    modelList.add(base);
    modelList.add(r1);
    modelList.add(r3);
    modelList.add(l1);
    modelList.add(l3);

    return modelList;
  }

  // Creates a pool of cars that are to be just used as camera targets.
  public ElementPool createRandomInvisibleVehiclePool(Context ctx)
  {
    ArrayList<Element> vList = new ArrayList<Element> ();

    DynamicElement playerVehicle = null;
    playerVehicle = new ZoeVehicle (ctx);
    float modelSize = 1.0f;
    float laneWidth = 1.0f;
    ArrayList<ModelRenderer> modelList = new ArrayList<ModelRenderer>();
    // An empty renderer list gives this vehicle no geometry at all, while its drivers still move
    // it.
    playerVehicle.mModelRenderer = modelList;
    // The bounds pairs are -0.5 to 0.5, then laneWidth to laneWidth + modelSize (1.0 to 2.0), then
    // -0.5 to 0.5.
    playerVehicle.setBounds(-0.5f, 0.5f, laneWidth, laneWidth + modelSize,
        -0.5f, 0.5f);

    LinkedList<DynamicDriver> playerDriverList = new LinkedList<DynamicDriver>(); 
    DynamicDriverAccelerometer playerDriver = new DynamicDriverAccelerometer(ctx);
    
    // 1.0 + 1.0 / 2 = 1.5, the middle of the second bounds pair, just as the player vehicle
    // targets 0.5 within 0 to 1.
    playerDriver.mTargetY = laneWidth + modelSize / 2.0f;
    playerDriverList.add(playerDriver);
    SpeedMultiplierDriver speedMultiplierDriver =
      new SpeedMultiplierDriver();
    playerDriverList.add(speedMultiplierDriver);
    GelloDriver gelloDriver = new GelloDriver();
    playerDriverList.add(gelloDriver);
    
    playerVehicle.mDDriverList = playerDriverList;
    vList.add(0, playerVehicle);
    ElementPool vPool = new ElementPool(vList);

    return vPool;
  }
}
