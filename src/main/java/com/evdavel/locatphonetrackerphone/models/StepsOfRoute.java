package com.evdavel.locatphonetrackerphone.models;

/**
 * One step of a route: its distance text with a space before the unit, such as "1.2 km", and the
 * instruction text, such as "Turn right onto Main St".
 */
public class StepsOfRoute {
    /**
     * Display text from the directions service, not a number, so it cannot be summed or compared
     * as a distance.
     */
    private String distance;
    private String instruction;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}
