package cybemex.project.common;

// SKELETON
public class PersonalDataHelper {
}
