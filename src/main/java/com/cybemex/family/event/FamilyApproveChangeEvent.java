package com.cybemex.family.event;

/**
 * One join request was approved or ignored from its detail screen.
 */
public class FamilyApproveChangeEvent {
}
