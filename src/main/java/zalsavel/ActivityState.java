package zalsavel;

/**
 * State of the activity a tracker factory was made for, kept until the factory's trackers start.
 */
interface ActivityState {
}
