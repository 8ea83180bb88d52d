/*
 * Builds the element groups of a level, either by reading comma-separated description lines from a
 * level asset or by rolling random descriptions from RandomLevel settings. updateGroupPools drives
 * it: while the pool has room, it calls readElementsFromFile or generateRandomElement, which hand
 * each description string to one of the fill methods. The fill methods share scratch fields
 * (params, currentElement, bounds, generators), so each call overwrites the previous one's state,
 * and they take renderers from mModelHashMap. Filling a finish line sets mTotalDistance, which
 * areWeDone and getTotalDistance report. reload rebuilds the renderer map and reattaches it to
 * pooled elements.
 */
package org.renlafen.game.engine.level;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.zalnonor.returnzero.ConstantsModels;
import com.zalnonor.returnzero.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.game.engine.ConstantsElements;
import org.renlafen.game.engine.Element;
import org.renlafen.game.engine.ElementGroup;
import org.renlafen.game.engine.ElementGroupPool;
import org.renlafen.game.engine.GelloEffectGenerator;
import org.renlafen.game.engine.Scenario;
import org.renlafen.game.engine.SpeederForceGenerator;
import org.renlafen.game.engine.SpeederSpeedMultiplierGenerator;
import org.renlafen.threed.Model;
import org.renlafen.threed.ModelParalelipiped;
import org.renlafen.threed.ModelRectangleYPlane;
import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.ObjParser;
import org.renlafen.threed.modelrenderers.ModelRenderer;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class LevelDecoder {
    /**
     * Index in a description where the optional group controller fields begin: 17, 18 and 19 go to
     * setSpeed, 20 is the invert flag, 21 turns dynamic boost on when above zero, and 22 and 23
     * are the boost's two double arguments. Field 7 is reused as the boost's first argument.
     */
    public final static int GROUP_CONTROLLER_IDX_START = 17;

    private static final String TAG = "LevelDecoder";

    /**
     * Center Z of the finish line element; stays at -1 until an 'E' line is filled, which keeps
     * areWeDone false.
     */
    private float mTotalDistance = -1.0f;

    Level mLevel;
    /**
     * Set only by the random constructor; supplies the size shares, spawn shares, current Z and
     * spacing for generated elements.
     */
    RandomLevel mRandomLevel;

    boolean mIsRandomLevel = false;

    /**
     * Renderers keyed by model code ("c", "rz", "ry", "p"); the fill methods attach "rz" or "ry"
     * from here to each element they build.
     */
    HashMap<String, ModelRenderer> mModelHashMap = new HashMap<String, ModelRenderer>();

    // RANDOMMODE
    Random mRandom = new Random();

    int mDistance;
    int mObstacleCount;

    Context mContext;

    // RANDOMMODE VARIABLES
    float spawnRoll;

    /**
     * Scratch values for generateRandomElement; each call overwrites them before building its
     * description.
     */
    float randWidth;
    float randHeight;
    float randDepth;

    float randCenterX;
    float randCenterY;
    float randCenterZ;

    float randX1, randX2, randY1, randY2, randZ1, randZ2;

    float randStrength, randInner, randOuter, randDuration;

    // create description
    String description;

    // NORMALMODE VARIABLES
    BufferedReader mFileReader;
    /**
     * Scratch state for reading and filling; each fill overwrites these, and currentElement is set
     * to null when a fill fails.
     */
    String currentLine;
    String[] params;
    Element currentElement;
    int elementIndex;
    int elementCount;
    ArrayList<Element> elementList;
    ElementGroup group;
    Element element;

    /**
     * Bounds parsed from fields 1 to 6 of a description, in x1, x2, y1, y2, z1, z2 order.
     */
    float boundsX1, boundsX2, boundsY1, boundsY2, boundsZ1, boundsZ2;

    /**
     * A line equal to this, like end of input, makes readElementsFromFile report that nothing more
     * can be scheduled.
     */
    static final String emptyString = "";

    /**
     * Most recently created generators; each fill makes new instances, so two elements filled here
     * never get the same generator object.
     */
    SpeederForceGenerator speedForceGenerator;
    GelloEffectGenerator gelloEffectGenerator;
    SpeederSpeedMultiplierGenerator speedMultiplierGenerator;

    /**
     * Opens the level asset as a text reader: a path ending in "zip" reads the first entry of that
     * archive, anything else is opened as a plain asset. IO errors are printed and not rethrown,
     * which leaves mFileReader unset.
     */
    public LevelDecoder(Level level, Context ctx) {
        mContext = ctx;

        try {
            InputStream is = null;

            if(level.mLevelAssetPath.endsWith("zip")) {
                is = Utils.getFirstEntryFromZipAsset(mContext, level.mLevelAssetPath);
            }
            else {
                AssetFileDescriptor afd = mContext.getAssets().openFd(level.mLevelAssetPath);
                is = afd.createInputStream();                
            }

            mFileReader = new BufferedReader(new InputStreamReader(is));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // hashmap for run-time loaded models
        createModelHashMap("c,rz,ry,p");
    }

    /**
     * Generated mode: no reader is opened, and updateGroupPools calls generateRandomElement
     * instead of reading lines.
     */
    public LevelDecoder(RandomLevel level) {
        mRandomLevel = level;
        mIsRandomLevel = true;

        // hashmap for run-time loaded models
        mModelHashMap.clear();

        createModelHashMap("c,rz,ry,p");
    }

    /**
     * Rebuilds the model map with new renderers, then points every element of each used group at
     * them according to the group type. The clear comes first because createModelHashMap skips
     * keys already present, so without it the old renderers would be kept.
     */
    public void reload(GL10 gl, ElementGroupPool groupPool) {
        mModelHashMap.clear();
        // hashmap for run-time loaded models
        createModelHashMap("c,rz,ry,p");

        // for every element used by the group pool, reassign the model renderers
        for (int i = 0; i < groupPool.usedCount(); i++) {
            group = groupPool.getElementGroup(i);
            for (int j = 0; j < group.getElementCount(); j++) {

                element = group.getElementList().get(j);
                // Only single, filler, gelloer and finish-line groups get their renderers
                // replaced; elements of any other type keep the ones they had.
                switch (group.mType) {
                    // speeders and fillers reuse "rz";
                    case ElementGroup.TYPE_SINGLE:
                    case ElementGroup.TYPE_FILLER:
                        element.mModelRenderer.clear();
                        element.mModelRenderer.add(mModelHashMap.get("rz"));
                        break;
                    // gellos reuse "ry"
                    case ElementGroup.TYPE_GELLOER:
                        element.mModelRenderer.clear();
                        element.mModelRenderer.add(mModelHashMap.get("ry"));
                        break;
                    // finish line reuses "rz"
                    case ElementGroup.TYPE_FINISH_LINE:
                        element.mModelRenderer.clear();
                        element.mModelRenderer.add(mModelHashMap.get("rz"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * True once the finish line is known and currentZ is past its center. Example: with a finish
     * center of 500, currentZ 500 gives false and 500.1 gives true; before any finish line,
     * mTotalDistance is -1 and this stays false.
     */
    public boolean areWeDone(float currentZ) {
        if (mTotalDistance > 0 && currentZ > mTotalDistance) {
            return true;
        }

        return false;
    }

    public float getTotalDistance() {
        return mTotalDistance;
    }

    /**
     * Fills free groups until the inner pool reports fewer than 20 free, no group is free, or the
     * source returns false. IO errors from the reader are printed and end this call.
     */
    public void updateGroupPools(ElementGroupPool speederPool, Scenario scenario) {
        try {

            while (speederPool.innerPoolFreeCount() >= 20 && speederPool.freeCount() > 0) {

                // mIsRandomLevel is fixed by whichever constructor built this decoder.
                if (mIsRandomLevel) {
                    if (!generateRandomElement(speederPool, scenario)) {
                        return;
                    }
                } else {
                    if (!readElementsFromFile(speederPool, scenario)) {
                        return;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rolls one random box ahead of mRandomLevel.mCurrentZ and turns it into a description whose
     * fields match the file format. It uses "X" as the type character because the fill methods
     * ignore field 0. spawnRoll picks the kind by cumulative shares: with speeder 0.5, filler 0.3
     * and gelloer 0.1, a roll of 0.6 makes a filler, 0.85 a gello and 0.95 nothing.
     */
    private boolean generateRandomElement(ElementGroupPool speederPool, Scenario scenario) {
        boolean canScheduleMore = false;

        // CHOOSE IF IT'S A SPEEDER OR A FILLER:
        spawnRoll = mRandom.nextFloat();

        // first randomize the center coordinates
        randCenterX = mRandom.nextFloat() * scenario.getWidth(); // center between 0 and the scenario width
        // Example: width 10, mAvgWidthPct 0.5, center roll 0.4 and width roll 0.6 give center 4
        // and width 3, so x1 is 2.5 and x2 is 5.5. Boxes near the edges can extend below 0 or past
        // the width.
        randWidth = mRandom.nextFloat() * scenario.getWidth() * mRandomLevel.mAvgWidthPct; // width between 0 and a share of the scenario width

        randX1 = randCenterX - (randWidth * 0.5f);
        randX2 = randCenterX + (randWidth * 0.5f);

        randCenterY = mRandom.nextFloat() * scenario.getHeight(); // center between 0 and the scenario height
        randHeight = mRandom.nextFloat() * scenario.getHeight() * mRandomLevel.mAvgHeightPct; // height between 0 and a share of the scenario height

        randY1 = randCenterY - (randHeight * 0.5f);
        randY2 = randCenterY + (randHeight * 0.5f);

        // The center lies up to mAvgDistanceBetweenElements beyond the current Z; the depth is
        // rolled separately, up to that same distance.
        randCenterZ = mRandomLevel.mCurrentZ + (mRandom.nextFloat() * mRandomLevel.mAvgDistanceBetweenElements); // depth plus their center
        randDepth = mRandom.nextFloat() * mRandomLevel.mAvgDistanceBetweenElements;

        randZ1 = randCenterZ - (randDepth * 0.5f);
        randZ2 = randCenterZ + (randDepth * 0.5f);

        // .. finally generate a string to feed to the element group

        // fixed speeder properties
        randStrength = 2.0f;
        // These become fields 7 to 10 in the order strength, inner, duration, outer. Strength 2 is
        // at least 1, so generated speeders always take the first colour set.
        randInner = 100.0f;
        randDuration = 2000.0f;
        randOuter = 2000.0f;


        description = "X," + randX1 + "," + randX2 + "," + randY1 + "," + randY2 + "," + randZ1 + "," + randZ2 + "," + randStrength + "," + randInner + "," + randDuration + "," + randOuter;

        boolean groupCanSchedule = false;

        // Generated descriptions have only 11 fields, so speeders get their controller zeroed and
        // boost disabled, while fillers leave the controller untouched.
        if (spawnRoll < mRandomLevel.mSpeederPct) {
            groupCanSchedule = fillSingleSpeederElementGroup(speederPool.obtainFreeElement(), description, false);

            if (groupCanSchedule) {
                speederPool.addedOne();
                canScheduleMore = true;
            }
        } else if (spawnRoll < (mRandomLevel.mSpeederPct + mRandomLevel.mFillerPct)) {
            groupCanSchedule = fillFillerElementGroup(scenario, speederPool.obtainFreeElement(), description, false);

            if (groupCanSchedule) {
                speederPool.addedOne();
                canScheduleMore = true;
            }
        } else if (spawnRoll < (mRandomLevel.mSpeederPct + mRandomLevel.mFillerPct + mRandomLevel.mGelloerPct)) {
            groupCanSchedule = fillSingleGelloElementGroup(speederPool.obtainFreeElement(), description);

            if (groupCanSchedule) {
                speederPool.addedOne();
                canScheduleMore = true;
            }
        } else {
            // A roll past all three shares schedules nothing and returns false, which ends the
            // update loop for this call without advancing Z.
            return canScheduleMore;
        }

        // Z advances after any of the three kinds, even when its fill returned false, and true is
        // returned so the loop keeps going.
        mRandomLevel.updateZ();

        return true;
    }

    /**
     * Reads one line and dispatches on its first character: E is a finish line, S and s are
     * speeders, F and f are fillers (lowercase makes the elements missable), C is a gello and T is
     * a scenario cage. Returns false only at end of input or on an empty line. Any other line
     * returns true even if it scheduled nothing, including unknown characters, so the loop reads
     * on.
     */
    private boolean readElementsFromFile(ElementGroupPool speederPool, Scenario scenario) throws IOException {
        boolean canScheduleMore = false;

        currentLine = mFileReader.readLine();
        boolean groupCanSchedule = false;

        // After an empty line the reader stays open, so the next update continues with the line
        // that follows it.
        if (currentLine != null && currentLine.equals(emptyString) == false) {
            canScheduleMore = true;
            char objectType = currentLine.charAt(0); // S = "speeder"; F = "filler"

            switch (objectType) {
                case 'E':
                    groupCanSchedule = fillFinishLineElementGroup(speederPool.obtainFreeElement(), currentLine);

                    if (groupCanSchedule) {
                        // addedOne is called only after a successful fill, so a malformed line
                        // does not count a group as used.
                        speederPool.addedOne();
                    }
                    break;
                case 'S':
                    groupCanSchedule = fillSingleSpeederElementGroup(speederPool.obtainFreeElement(), currentLine, false);

                    if (groupCanSchedule) {
                        speederPool.addedOne();
                    }
                    break;
                case 's':
                    groupCanSchedule = fillSingleSpeederElementGroup(speederPool.obtainFreeElement(), currentLine, true);

                    if (groupCanSchedule) {
                        speederPool.addedOne();
                    }
                    break;
                case 'f':
                    groupCanSchedule = fillFillerElementGroup(scenario, speederPool.obtainFreeElement(), currentLine, true);

                    if (groupCanSchedule) {
                        speederPool.addedOne();
                    }
                    break;
                case 'F':
                    groupCanSchedule = fillFillerElementGroup(scenario, speederPool.obtainFreeElement(), currentLine, false);

                    if (groupCanSchedule) {
                        speederPool.addedOne();
                    }
                    break;
                case 'C':
                    groupCanSchedule = fillSingleGelloElementGroup(speederPool.obtainFreeElement(), currentLine);

                    if (groupCanSchedule) {
                        speederPool.addedOne();
                    }
                    break;

                case 'T':
                    // A cage line goes to the scenario instead of the pool: field 1 as text, field
                    // 2 as a float and a fixed 1000.
                    String[] parts = currentLine.split(",");

                    scenario.scheduleScenarioCage(parts[1], Float.parseFloat(parts[2]), 1000.0f);
                    break;

            }
        }

        return canScheduleMore;
    }

    /**
     * Loads each comma-separated model code not already in the map, wraps it in a triangle-fan
     * renderer and stores it only when the model is non-null. Unknown codes give a null model and
     * are left out.
     */
    private boolean createModelHashMap(String allModels) {
        String[] models = allModels.split(",");

        for (int i = 0; i < models.length; i++) {
            if (mModelHashMap.containsKey(models[i]) == false) {
                Model m = loadModel(models[i]);

                TriFanOptimalRenderer renderer;

                if (models[i].equals("ry")) {
                    renderer = new TriFanOptimalRenderer(m, GL10.GL_TRIANGLE_FAN);
                } else {
                    renderer = new TriFanOptimalRenderer(m, GL10.GL_TRIANGLE_FAN);
                }

                if (m != null) {
                    mModelHashMap.put(models[i], renderer);
                }
            }
        }

        return true;
    }

    /**
     * Maps a model code to a model: "c" parses the OBJ file at ConstantsModels.OBJ_CUBE, "rz" and
     * "ry" build a ModelRectangleZPlane and a ModelRectangleYPlane with arguments 1,1,1,1, and "p"
     * builds a ModelParalelipiped with 1,1,1. Any other code returns null.
     */
    public static Model loadModel(String file) {
        Model m = null;
        File curr = null;

        if (file.equals("c")) {
            m = null;
            curr = new File(ConstantsModels.OBJ_CUBE);

            if (curr != null) {
                m = new Model();
                ObjParser.parse(curr, m);
            }
        } else if (file.equals("rz")) {
            m = new ModelRectangleZPlane(1, 1, 1, 1);
        } else if (file.equals("ry")) {
            m = new ModelRectangleYPlane(1, 1, 1, 1);
        } else if (file.equals("p")) {
            m = new ModelParalelipiped(1, 1, 1);
        }

        return m;
    }

    /**
     * Fills a one-element group from fields 1 to 6 only, with no generators, and records the
     * element's mCenterZ as mTotalDistance, read after setBounds. Any parse or index error returns
     * false and nulls currentElement.
     */
    public boolean fillFinishLineElementGroup(ElementGroup eg, String description) {
        boolean fillComplete;

        try {
            params = description.split(",");

            eg.reset();
            eg.setType(ElementGroup.TYPE_FINISH_LINE);
            elementCount = 1;
            eg.acquireElements(elementCount);
            elementList = eg.getElementList();

            // FIRST ELEMENT
            currentElement = elementList.get(0);

            // A pooled element may arrive without a renderer list; one is created on first use and
            // cleared on reuse, so the element ends up with exactly one renderer.
            if (currentElement.mModelRenderer == null) {
                currentElement.mModelRenderer = new ArrayList<ModelRenderer>();
            }

            currentElement.mModelRenderer.clear();
            currentElement.mModelRenderer.add(mModelHashMap.get("rz"));
            // Both generators are reset because a reused element may still hold ones set by an
            // earlier fill.
            currentElement.setSpeedMultiplierGenerator(null);
            currentElement.setGelloMultiplierGenerator(null);

            boundsX1 = Float.parseFloat(params[1]);
            boundsX2 = Float.parseFloat(params[2]);

            boundsY1 = Float.parseFloat(params[3]);
            boundsY2 = Float.parseFloat(params[4]);

            boundsZ1 = Float.parseFloat(params[5]);
            boundsZ2 = Float.parseFloat(params[6]);

            currentElement.setBounds(boundsX1, boundsX2, boundsY1, boundsY2, boundsZ1, boundsZ2);

            mTotalDistance = currentElement.mCenterZ;

            currentElement.setFillColor(1.0f, 1.0f, 1.0f, 0.6f);
            currentElement.setStrokeColor(1.0f, 1.0f, 1.0f, 1f);

            currentElement.setFill(true);
            currentElement.setStroke(true);

            currentElement.setType(ConstantsElements.ELEMENT_FINISH_LINE);

            fillComplete = true;
        } catch (Exception e) {
            currentElement = null;
            e.printStackTrace();

            fillComplete = false;
        }

        return fillComplete;
    }

    /**
     * Builds one gello element rendered with "ry". Field 7 is the first argument to
     * setGelloProperties, with fixed 40 and 200, and fields 1 to 6 give the bounds.
     */
    public boolean fillSingleGelloElementGroup(ElementGroup eg, String description) {
        boolean fillComplete;

        try {
            params = description.split(",");

            elementCount = 1;

            eg.reset();
            eg.setType(ElementGroup.TYPE_GELLOER);
            eg.acquireElements(elementCount);
            elementList = eg.getElementList();

            // FIRST ELEMENT
            currentElement = elementList.get(0);
            // Gello elements are never missable, whatever the line type.
            currentElement.setMissable(false);

            if (currentElement.mModelRenderer == null) {
                currentElement.mModelRenderer = new ArrayList<ModelRenderer>();
            }

            currentElement.mModelRenderer.clear();
            currentElement.mModelRenderer.add(mModelHashMap.get("ry"));
            currentElement.setSpeedMultiplierGenerator(null);

            gelloEffectGenerator = new GelloEffectGenerator();
            gelloEffectGenerator.setGelloProperties(Float.parseFloat(params[7]), 40.0f, 200.0f);
            currentElement.setGelloMultiplierGenerator(gelloEffectGenerator);

            boundsX1 = Float.parseFloat(params[1]);
            boundsX2 = Float.parseFloat(params[2]);

            boundsY1 = Float.parseFloat(params[3]);
            boundsY2 = Float.parseFloat(params[4]);

            boundsZ1 = Float.parseFloat(params[5]);
            boundsZ2 = Float.parseFloat(params[6]);

            currentElement.setBounds(boundsX1, boundsX2, boundsY1, boundsY2, boundsZ1, boundsZ2);

            // A y1 above 1 gives a 180 degree pre-rotation around Z, and anything at or below 1
            // gives none. Example: bounds 1.5 to 2 rotate, while 0 to 0.5 don't.
            if (boundsY1 > 1) {
                // the element is on the topside
                currentElement.mPreRotateZ = 180.0f;
            } else {
                currentElement.mPreRotateZ = 0.0f;
            }

            currentElement.setFillColor(0.9607f, 0.9843f, 0.6117f, 0.8f);
            currentElement.setStrokeColor(0.9607f, 0.9843f, 0.6117f, 1.0f);
            currentElement.setFill(true);
            currentElement.setStroke(true);

            currentElement.setType(1);

            fillComplete = true;
        } catch (Exception e) {
            currentElement = null;
            e.printStackTrace();

            fillComplete = false;
        }

        return fillComplete;
    }

    boolean shouldInvert = false;

    /**
     * Builds one speeder element rendered with "rz", missable as given. Fields 7 to 10 configure
     * its speed multiplier generator and fields 1 to 6 its bounds, and field 7 also picks the
     * colour set. The controller fields are optional; without them the controller is zeroed and
     * boost disabled.
     */
    public boolean fillSingleSpeederElementGroup(ElementGroup eg, String description, boolean missable) {
        boolean fillComplete;

        try {
            params = description.split(",");

            elementCount = 1;

            eg.reset();
            eg.setType(ElementGroup.TYPE_SINGLE);
            eg.acquireElements(elementCount);
            elementList = eg.getElementList();

            // FIRST ELEMENT
            currentElement = elementList.get(0);
            currentElement.setMissable(missable);

            // INPUT CONTROLLER VALUES AS SPEEDER DESCRIPTION
            if (params.length > GROUP_CONTROLLER_IDX_START) {
                try {
                    if (Float.parseFloat(params[GROUP_CONTROLLER_IDX_START + 3]) != 0) {
                        shouldInvert = true;
                    } else {
                        shouldInvert = false;
                    }

                    eg.getController().setSpeed(Float.parseFloat(params[GROUP_CONTROLLER_IDX_START]), Float.parseFloat(params[GROUP_CONTROLLER_IDX_START + 1]), Float.parseFloat(params[GROUP_CONTROLLER_IDX_START + 2]), shouldInvert);

                    // Field 21 goes through Integer.parseInt, so a value written like 1.0 throws
                    // and also lands in the reset path.
                    if (Integer.parseInt(params[GROUP_CONTROLLER_IDX_START + 4]) > 0) {
                        eg.getController().enableDynamicBoost(Float.parseFloat(params[7]), Double.parseDouble(params[GROUP_CONTROLLER_IDX_START + 5]), Double.parseDouble(params[GROUP_CONTROLLER_IDX_START + 6]));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    eg.getController().setSpeed(0, 0, 0, false);
                    eg.getController().disableDynamicBoost();
                }
            } else {
                eg.getController().setSpeed(0, 0, 0, false);
                eg.getController().disableDynamicBoost();
            }

            if (currentElement.mModelRenderer == null) {
                currentElement.mModelRenderer = new ArrayList<ModelRenderer>();
            }

            currentElement.mModelRenderer.clear();
            currentElement.mModelRenderer.add(mModelHashMap.get("rz"));

            speedMultiplierGenerator = new SpeederSpeedMultiplierGenerator();
            speedMultiplierGenerator.setSpeedMultiplierProperties(Float.parseFloat(params[7]), 0.0f, Float.parseFloat(params[7]), Float.parseFloat(params[8]), Float.parseFloat(params[9]), Float.parseFloat(params[10]));

            currentElement.setSpeedMultiplierGenerator(speedMultiplierGenerator);
            currentElement.setGelloMultiplierGenerator(null);

            boundsX1 = Float.parseFloat(params[1]);
            boundsX2 = Float.parseFloat(params[2]);

            boundsY1 = Float.parseFloat(params[3]);
            boundsY2 = Float.parseFloat(params[4]);

            boundsZ1 = Float.parseFloat(params[5]);
            boundsZ2 = Float.parseFloat(params[6]);

            currentElement.setBounds(boundsX1, boundsX2, boundsY1, boundsY2, boundsZ1, boundsZ2);

            // Example: strength 2 takes the first colour set, and 0.5 takes the second.
            if (Float.parseFloat(params[7]) >= 1.0f) {
                currentElement.setFillColor(0.49f, 0.8156f, 0.8823f, 0.30f);
                currentElement.setStrokeColor(0.49f, 0.8156f, 0.8823f, 1.0f);
            } else {
                currentElement.setFillColor(0.7725f, 0.2196f, 0.1568f, 0.75f);
                currentElement.setStrokeColor(0.7725f, 0.2196f, 0.1568f, 1.0f);
            }

            currentElement.setFill(true);
            currentElement.setStroke(true);

            currentElement.setType(ConstantsElements.ELEMENT_SPEEDER);

            fillComplete = true;
        } catch (Exception e) {
            currentElement = null;
            e.printStackTrace();

            fillComplete = false;
        }

        return fillComplete;
    }

    /**
     * Builds a filler: a centre element over x1 to x2 that uses field 7 as its multiplier, plus
     * side elements that cover the rest of the scenario width with the inverse multiplier. Bounds
     * are parsed before reset so the element count can be chosen before acquiring elements. Unlike
     * the speeder, a controller parse error here fails the whole fill.
     */
    public boolean fillFillerElementGroup(Scenario scenario, ElementGroup eg, String description, boolean missable) {
        boolean fillComplete;

        try {
            params = description.split(",");

            boundsX1 = Float.parseFloat(params[1]);
            boundsX2 = Float.parseFloat(params[2]);
            boundsY1 = Float.parseFloat(params[3]);
            boundsY2 = Float.parseFloat(params[4]);
            boundsZ1 = Float.parseFloat(params[5]);
            boundsZ2 = Float.parseFloat(params[6]);

            eg.reset();
            eg.setType(ElementGroup.TYPE_FILLER);

            // Example with width 10: x1 3 and x2 7 give 3 elements (centre 3 to 7, left 0 to 3,
            // right 7 to 10); x1 0 and x2 7 give 2; x1 -1 and x2 12 give 1.
            if ((boundsX1 <= 0) && (boundsX2 >= scenario.getWidth())) {
                elementCount = 1;
            } else if ((boundsX1 <= 0) || (boundsX2 >= scenario.getWidth())) {
                elementCount = 2;
            } else {
                elementCount = 3;
            }

            eg.acquireElements(elementCount);
            elementList = eg.getElementList();

            if (params.length > GROUP_CONTROLLER_IDX_START) {
                if (Float.parseFloat(params[GROUP_CONTROLLER_IDX_START + 3]) != 0) {
                    shouldInvert = true;
                } else {
                    shouldInvert = false;
                }

                eg.getController().setSpeed(Float.parseFloat(params[GROUP_CONTROLLER_IDX_START]), Float.parseFloat(params[GROUP_CONTROLLER_IDX_START + 1]), Float.parseFloat(params[GROUP_CONTROLLER_IDX_START + 2]), shouldInvert);

                if (Integer.parseInt(params[GROUP_CONTROLLER_IDX_START + 4]) > 0) {
                    eg.getController().enableDynamicBoost(Float.parseFloat(params[7]), Double.parseDouble(params[GROUP_CONTROLLER_IDX_START + 5]), Double.parseDouble(params[GROUP_CONTROLLER_IDX_START + 6]));
                }
            }

            // elementIndex follows the same conditions used for the count, so the side branches
            // below never index past elementCount.
            elementIndex = 0;
            currentElement = elementList.get(elementIndex);
            currentElement.setMissable(missable);
            elementIndex++;

            if (currentElement.mModelRenderer == null) {
                currentElement.mModelRenderer = new ArrayList<ModelRenderer>();
            }

            currentElement.mModelRenderer.clear();
            currentElement.mModelRenderer.add(mModelHashMap.get("rz"));

            speedMultiplierGenerator = new SpeederSpeedMultiplierGenerator();
            speedMultiplierGenerator.setSpeedMultiplierProperties(Float.parseFloat(params[7]), 0.0f, Float.parseFloat(params[7]), Float.parseFloat(params[8]), Float.parseFloat(params[9]), Float.parseFloat(params[10]));

            currentElement.setSpeedMultiplierGenerator(speedMultiplierGenerator);
            currentElement.setGelloMultiplierGenerator(null);

            currentElement.setBounds(boundsX1, boundsX2, boundsY1, boundsY2, boundsZ1, boundsZ2);
            currentElement.setFillColor(0.49f, 0.8156f, 0.8823f, 0.30f);
            currentElement.setStrokeColor(0.49f, 0.8156f, 0.8823f, 1.0f);
            currentElement.setFill(true);
            currentElement.setStroke(true);
            currentElement.setType(ConstantsElements.ELEMENT_SPEEDER);

            // The left side element spans 0 to x1 and exists exactly when x1 is above 0, matching
            // the count chosen above.
            if (boundsX1 > 0) {
                currentElement = elementList.get(elementIndex);
                currentElement.setMissable(missable);
                elementIndex++;

                if (currentElement.mModelRenderer == null) {
                    currentElement.mModelRenderer = new ArrayList<ModelRenderer>();
                }

                currentElement.mModelRenderer.clear();
                currentElement.mModelRenderer.add(mModelHashMap.get("rz"));

                speedMultiplierGenerator = new SpeederSpeedMultiplierGenerator();

                // The side elements use the inverse of the speeder multiplier
                speedMultiplierGenerator.setSpeedMultiplierProperties((1.0f / Float.parseFloat(params[7])), 0.0f, (1.0f / Float.parseFloat(params[7])), Float.parseFloat(params[8]), Float.parseFloat(params[9]), Float.parseFloat(params[10]));

                currentElement.setSpeedMultiplierGenerator(speedMultiplierGenerator);
                currentElement.setGelloMultiplierGenerator(null);

                currentElement.setBounds(0, boundsX1, boundsY1, boundsY2, boundsZ1, boundsZ2);
                currentElement.setFillColor(0.7725f, 0.2196f, 0.1568f, 0.75f);
                currentElement.setStrokeColor(0.7725f, 0.2196f, 0.1568f, 1.0f);
                currentElement.setFill(true);
                currentElement.setStroke(true);
                currentElement.setType(ConstantsElements.ELEMENT_SPEEDER);
            }

            // The right side element spans x2 to the scenario width and exists exactly when x2 is
            // below that width.
            if (boundsX2 < scenario.getWidth()) {
                currentElement = elementList.get(elementIndex);
                currentElement.setMissable(missable);
                elementIndex++;

                if (currentElement.mModelRenderer == null) {
                    currentElement.mModelRenderer = new ArrayList<ModelRenderer>();
                }

                currentElement.mModelRenderer.clear();
                currentElement.mModelRenderer.add(mModelHashMap.get("rz"));

                speedMultiplierGenerator = new SpeederSpeedMultiplierGenerator();
                speedMultiplierGenerator.setSpeedMultiplierProperties((1.0f / Float.parseFloat(params[7])), 0.0f, (1.0f / Float.parseFloat(params[7])), Float.parseFloat(params[8]), Float.parseFloat(params[9]), Float.parseFloat(params[10]));

                currentElement.setSpeedMultiplierGenerator(speedMultiplierGenerator);
                currentElement.setGelloMultiplierGenerator(null);

                currentElement.setBounds(boundsX2, scenario.getWidth(), boundsY1, boundsY2, boundsZ1, boundsZ2);
                currentElement.setFillColor(0.7725f, 0.2196f, 0.1568f, 0.75f);
                currentElement.setStrokeColor(0.7725f, 0.2196f, 0.1568f, 1.0f);

                currentElement.setFill(true);
                currentElement.setStroke(true);
                currentElement.setType(ConstantsElements.ELEMENT_SPEEDER);
            }

            fillComplete = true;
        } catch (Exception e) {
            currentElement = null;
            e.printStackTrace();

            fillComplete = false;
        }

        return fillComplete;
    }

}
